/*
 * Shows the current student's teaching materials and handles deleting them and adding new ones.
 * Setup registers a Handler with TeachingMaterialLogic before requesting the list, and replies
 * arrive as messages that create or refresh the adapter or report a failure. A delete starts from
 * the adapter's callback, sets a pending flag and keeps the chosen material until the reply comes
 * back. Returning from the add screen with NeedRefresh reloads the list, and onDestroy unregisters
 * the handler.
 */
package com.zalsalix.parent.ui.ccprofile.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.logic.InfoResult;
import com.zalsalix.parent.logic.ccprofile.logic.TeachingMaterialLogic;
import com.zalsalix.parent.logic.ccprofile.model.MyTeachingMaterial;
import com.zalsalix.parent.ui.basic.BasicFragment;
import com.zalsalix.parent.ui.ccprofile.TeachingMaterialListActivity;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.view.BaseLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class MyBooksFragment extends BasicFragment implements View.OnClickListener, MyBooksAdapter.DeleteInterface {
	private View loadingView;
	private View progressView;
	private ListView materialList;
	private TextView tipText;
	private TeachingMaterialLogic materialLogic;
	private MyBooksAdapter booksAdapter;
	/**
	 * True from a delete request until its success or failure message arrives, so only one delete
	 * runs at a time.
	 */
	private boolean isDeleting;
	/**
	 * Set only when account info exists; used for every load and delete request.
	 */
	private String stuid;
	private MyTeachingMaterial deletingMaterial;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BaseLayout v = new BaseLayout(getActivity(), R.layout.fragment_mybooks);
		v.setButtonTypeAndInfo(getString(R.string.main_back), "我的教材", "+添加教材");
		// Views are found before initValues sends a request whose reply updates them.
		initViews(v);
		initValues();
		registerListeners();
		return v;
	}
	
	public void initViews(BaseLayout v) {
		this.loadingView = v.findViewById(R.id.loadingView);
		this.progressView = v.findViewById(R.id.loading_progressBar);
		this.tipText = (TextView)v.findViewById(R.id.textView1);
		this.materialList = (ListView)v.findViewById(R.id.book_list);
		v.leftButton.setOnClickListener(this);
		v.rightButton.setOnClickListener(this);
	}
	
	public void initValues() {
		this.materialLogic = new TeachingMaterialLogic();
		this.materialLogic.addHandler(this.materialHandler);
		// Without account info no request is sent and the loading view stays up.
		if (AppDroid.getInstance().getAccountInfo() != null) {
			this.stuid = AppDroid.getInstance().getAccountInfo().getDm();
			this.materialLogic.myTextBooks(stuid);
		}
	}
	
	public void registerListeners() {
		this.loadingView.setOnClickListener(this);
		// The two true arguments pause image loading while the list scrolls and while it flings.
		this.materialList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.titleBack:
				getActivity().finish();
				break;
			case R.id.titleSave:
				// Request code 100 is the one onActivityResult checks.
				startActivityForResult(new Intent(getActivity(), TeachingMaterialListActivity.class), 100);
				break;
			case R.id.loadingView:
				// A retry is allowed only when the spinner is hidden, which happens after a failed
				// load, so taps during loading send no extra request.
				if(this.progressView.getVisibility() == View.GONE) {
					this.progressView.setVisibility(View.VISIBLE);
					this.tipText.setText(R.string.loading_text);
					this.materialLogic.myTextBooks(stuid);
				}
				break;
		}
	}

	@Override
	public void delete(int index) {
		// While a delete is pending, a second request only shows the progress dialog again.
		if(this.isDeleting) {
			showProgress("正在删除...");
			return;
		}
		// Keep the material being deleted so the success message knows which item to drop
		// from the adapter.
		this.deletingMaterial = this.booksAdapter.getItem(index);
		// A material that cannot be deleted only shows a toast; no request is sent and isDeleting
		// stays false.
		if(deletingMaterial.isCanDelete()) {
			this.isDeleting = true;
			this.showProgress("正在删除...");
			this.materialLogic.deleteMyTextbooks(stuid, deletingMaterial.getId());
		} else {
			showToast("该教材不可以删除！");
		}
	}
	
	/**
	 * M_TEXTBOOKS_SUCCEED carries the loaded list and M_TEXTBOOKS_FAILED a load failure.
	 * DEL_M_TEXTBOOKS_SUCCEED means delete succeeded and DEL_M_TEXTBOOKS_FAILED delete failed. The
	 * failures may carry an InfoResult with a message.
	 */
	public Handler materialHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case TeachingMaterialLogic.M_TEXTBOOKS_SUCCEED:
					loadingView.setVisibility(View.GONE);
					List<MyTeachingMaterial> materials = (List<MyTeachingMaterial>)msg.obj;
					// The first load creates the adapter with this fragment as its delete
					// callback, and later loads only swap its list.
					if(booksAdapter == null) {
						booksAdapter = new MyBooksAdapter(getActivity(), materials, MyBooksFragment.this);
						materialList.setAdapter(booksAdapter);
					} else {
						booksAdapter.setDataSource(materials);
					}
					booksAdapter.notifyDataSetChanged();
					break;
				case TeachingMaterialLogic.M_TEXTBOOKS_FAILED:
					// Only the spinner is hidden, so the loading view stays visible and a tap on
					// it retries.
					progressView.setVisibility(View.GONE);
					if(msg.obj != null) {
						tipText.setText(((InfoResult)msg.obj).getMsg() + ", 请点击重试");
					} else {
						tipText.setText("加载失败, 请点击重试");
					}
					break;
				case TeachingMaterialLogic.DEL_M_TEXTBOOKS_SUCCEED:
					// Cleared first so the next delete can start.
					isDeleting = false;
					hideProgress();
					showToast("删除成功");
					booksAdapter.remove(deletingMaterial);
					booksAdapter.notifyDataSetChanged();
					break;
				case TeachingMaterialLogic.DEL_M_TEXTBOOKS_FAILED:
					isDeleting = false;
					hideProgress();
					if(msg.obj != null) {
						showToast(((InfoResult)msg.obj).getMsg());
					} else {
						showToast("删除失败");
					}
					break;
			}
			return true;
		}
	});
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the handler so replies stop reaching this destroyed fragment's views.
		materialLogic.removeHandler(materialHandler);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads only when the add screen reports NeedRefresh; the loading view is shown
		// again because a successful load had hidden it.
		if(requestCode == 100 && data != null && data.getBooleanExtra("NeedRefresh", false)) {
			this.loadingView.setVisibility(View.VISIBLE);
			this.progressView.setVisibility(View.VISIBLE);
			this.tipText.setText(R.string.loading_text);
			this.materialLogic.myTextBooks(stuid);
		}
	}
}
