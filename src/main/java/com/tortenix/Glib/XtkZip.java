/*
 * Extracts and builds zip archives with the Apache Ant zip classes. unZip creates the target
 * directory, walks every entry, and skips any whose resolved path falls outside the target. It
 * makes directories and copies file entries through XtkFile.copyFile2. zip splits the source into
 * its parent and its name and recurses, so entry names start at the source's own name.
 */
package com.tortenix.Glib;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class XtkZip {
	public static void unZip(String dst,String zipFile)
	{
		ZipFile zf=null;
		InputStream in=null;
		File file=new File(dst);
		if(!file.exists()) 
		{
			file.mkdirs();
		}
		try
		{
			zf=new ZipFile(zipFile);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
        /* 该压缩文件不存在，则返回空 */
		if(zf==null)
			return;
		for(Enumeration<?> entries=zf.getEntries();entries.hasMoreElements();)
		{
			ZipEntry entry=((ZipEntry)entries.nextElement());
			String target=dst+File.separator+entry.getName();
			// Entry names containing ".." can resolve outside dst; entries like these are skipped.
			if(!isInside(dst,target))
				continue;
			if(entry.isDirectory())
			{
				file=new File(target);
			    if(!file.exists())
			    {
			    	file.mkdirs();
			    }
			    
				continue;
			}
			try
			{
				in=zf.getInputStream(entry);
				XtkFile.copyFile2(target,in);
				// copyFile2 leaves the entry stream open, so it is closed here.
				in.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			zf.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	private static boolean isInside(String dst,String path)
	{
		try
		{
			// Canonical paths resolve ".." and links. Adding a separator to the prefix stops
			// "/out2" matching "/out". For example, dst "/out" with target "/out/../etc/x"
			// resolves to "/etc/x", which is rejected.
			String base=new File(dst+File.separator).getCanonicalPath();
			String p=new File(path).getCanonicalPath();
			String prefix=base.endsWith(File.separator)?base:(base+File.separator);
			return p.equals(base)||p.startsWith(prefix);
		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public static void zip(String dst,String src)throws IOException
	{
		  ZipOutputStream out=new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dst)));
		  zipWalkDir(XtkFile.dirname(src),XtkFile.basename(src),out);
		  out.close();
	}
	private static void zipWalkDir(String prefix,String dirname,ZipOutputStream out) throws IOException
	{
		String path;
		path=(prefix!=null)?(prefix+File.separator+dirname):dirname;
		File dir=new File(path);
		File[] fs=dir.listFiles();
		if(fs!=null)
		{
			if(fs.length==0)
			{
				// An empty directory still gets an entry, named with a trailing separator, so it
				// is recreated on extraction.
				out.putNextEntry(new ZipEntry(path+File.separator));
				out.closeEntry();
			}
			else
			{
				for(File fname:fs)
				{
					if(fname.isDirectory())
					{
						// prefix stays fixed while dirname grows, so entry names are relative to
						// the source's parent; for example, zipping "/data/res" gives names like
						// "res/sub/a.txt".
						zipWalkDir(prefix,dirname+File.separator+XtkFile.basename(fname.toString()),out);
					}
					else
					{
						out.putNextEntry(new ZipEntry(dirname+File.separator+XtkFile.basename(fname.toString())));
						// Each file is read whole into memory before it is written to the archive.
						byte[] data=XtkFile.fileReadBuf(fname.getAbsolutePath());
						out.write(data, 0, data.length);
						out.closeEntry();
					}
				}
			}
		}
	}
}
