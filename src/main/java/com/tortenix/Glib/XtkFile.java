/*
 * Provides static file and path helpers over java.io. Each helper catches IOException and prints
 * it, so callers see failure only as null, false, or a short or empty result.
 */
package com.tortenix.Glib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class XtkFile
{
	//打开一个文件
	public static RandomAccessFile open(String fn,String mode)
	{
		RandomAccessFile fd=null;
		try
		{
			// Returns null when the file cannot be opened in the given mode.
			fd=new RandomAccessFile(fn,mode);
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return fd;
	}
	//关闭一个文件
	public static void close(RandomAccessFile fd)
	{
		try
		{
			fd.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	//保存一个二进制
	public static void write(RandomAccessFile fd,byte[] data)
	{
		try
		{
			long fileLength = fd.length();
			// Seeking to the current length first makes every call append, whatever the file
			// pointer was.
			fd.seek(fileLength);     
			fd.write(data);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	//读取一个文件到缓存中
	public static byte[] fileReadBuf(String fn)
	{
		File f=new File(fn);
	    Long fileLen = f.length(); 
	    // A missing file has length 0, which gives an empty array. intValue truncates lengths
	    // beyond the int range.
	    int len=fileLen.intValue();
	    byte[] buf=new byte[len];
		try 
		{
			FileInputStream in=new FileInputStream(f);
			in.read(buf);
			in.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	    return buf;
	}
	//写一个缓存到文件
	public static void fileWriteBuf(String fn,byte[] data)
	{
		try
		{
			// FileOutputStream truncates an existing file before writing.
			FileOutputStream fos=new FileOutputStream(fn);
			fos.write(data);
			fos.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		} 
	}
	public static String dirname(String path)
	{
		String name="";
		int i=0;
		int plen=path.length();
		//parse up the "/xxxx"
		for(i=plen-1;i>=0;i--)
		{
			char ch=path.charAt(i);
			if(ch==File.separatorChar) break;
		}
		// Keeps the characters before that separator; for example, "/a/b/c.txt" gives "/a/b",
		// while "c.txt" and "/c.txt" both give "".
		for(int j=0;j<i;j++)
		{
			name+=path.charAt(j);
		}
		
		return name;
	}
	public static String basename(String path)
	{
		String name="";
		int i=0;
		int plen=path.length();
		//parse up the "/xxxx"
		for(i=plen-1;i>=0;i--)
		{
			char ch=path.charAt(i);
			if(ch==File.separatorChar) break;
		}
		// Keeps the characters after the last separator; for example, "/a/b/c.txt" gives "c.txt",
		// a path without a separator is returned whole, and a trailing separator gives "".
		for(int j=i+1;j<plen;j++)
		{
			name+=path.charAt(j);
		}
		
		return name;
	}
	public static boolean existes(String fn)
	{
		File f=new File(fn);
		return f.exists();
	}
	public static boolean mvFile(String dst,String src)
	{
		File sf=new File(src);
		File df=new File(dst);
		// renameTo returns false when the move fails; mvFile2 copies the file and deletes the
		// source only after the copy succeeds.
		return sf.renameTo(df);
	}
	public static boolean mvFile2(String dst,String src)
	{
		File sf=new File(src);
		boolean ret=copyFile(dst,src);
		if(ret==true)
		{
			sf.delete();
		}
		return ret;
	}
	public static boolean copyFile(String dst,String src)
	{
		boolean ret=false;
		// Copies through a 4 MiB buffer that is allocated on each call.
		byte[] buf=new byte[1024*1024*4];
		File sf=new File(src);
		File df=new File(dst);
		try
		{
			FileInputStream in=new FileInputStream(sf);
			FileOutputStream out=new FileOutputStream(df);
			while(true)
			{
				int readLen=in.read(buf);
				if(readLen==-1) break;
				out.write(buf, 0, readLen);
			}
			in.close();
			out.close();
			// Returns true only after the loop reaches end of stream; any exception leads to
			// false.
			return true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return ret;
	}
	public static boolean copyFile2(String dst,InputStream in)
	{
		boolean ret=false;
		File df=new File(dst);
		byte[] buf=new byte[1024*1024*4];
		try
		{
			FileOutputStream out=new FileOutputStream(df);
			while(true)
			{
				// The caller owns in and must close it; copyFile2 closes only the output.
				int readLen=in.read(buf);
				if(readLen==-1) break;
				out.write(buf, 0, readLen);
			}
			out.close();
			return true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return ret;
	}
	public static boolean rmFile(String path)
	{
		boolean ret=false;
		File file=new File(path);
		// Returns false for directories and for missing paths.
		if(file.isFile()&&file.exists())
		{
			file.delete();
			ret=true;
		}
		return ret;
	}
	public static boolean rmDir(String path) 
	{
		boolean ret=false;
		// Appends a separator if the path lacks one.
		String s=(!path.endsWith(File.separator))?(path+File.separator):path;
		File f=new File(s);
		
		if (f.exists() && f.isDirectory()) 
		{
			File[] fs=f.listFiles();
			// Deletes depth-first and returns false at the first child that fails. An empty
			// directory's result comes only from its own delete, and a path that is not a
			// directory gives false.
			for(int i=0;i<fs.length;i++)
			{
				if(fs[i].isFile())
				{
					ret=rmFile(fs[i].getAbsolutePath());
					if(ret==false) return false;
				}
				else
				{
					ret=rmDir(fs[i].getAbsolutePath());
					if(ret==false) return false;
				}
			}
			ret=f.delete();
		} 
		
		return ret;
    }
}
