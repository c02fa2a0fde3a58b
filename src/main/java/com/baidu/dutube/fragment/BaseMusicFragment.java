/*
 * Base screen for music pages. It inflates a shared layout with a back button, title, loading bar
 * and pull-to-refresh list, then asks subclasses for an optional content view and list header
 * through hook methods. Clicks on the back button and the reload view go to overridable handlers,
 * and a reload is only passed on when the network is available.
 */
package com.baidu.dutube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.util.NetworkUtils;
import com.baidu.dutube.widget.PullRefreshListView;

public class BaseMusicFragment extends BaseFragment implements View.OnClickListener {
	
	private ImageView backButton;
	private TextView titleView;
	
	protected RelativeLayout container;
    protected ProgressBar loadingBar;
    protected ViewStub emptyStub;
	protected PullRefreshListView listView;
	protected Button reloadButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_music, container, false);
	    backButton = (ImageView)root.findViewById(R.id.mBack);
	    backButton.setOnClickListener(this);
	    titleView = (TextView)root.findViewById(R.id.mTitle);
	    
	    this.container = (RelativeLayout) root.findViewById(R.id.mContainer);
	    this.loadingBar = (ProgressBar) root.findViewById(R.id.mLoadingBar);
	    listView = (PullRefreshListView) root.findViewById(R.id.mListview);
	    
	    // The hooks run after the container and list fields are found, so subclasses may already
	    // use them. A null return adds nothing.
	    View contentView = createContentView(inflater);
	    if (contentView != null) {
	    	this.container.addView(contentView);
	    }
	    
	    View headerView = createHeaderView(inflater);
	    if (headerView != null) {
	    	listView.addHeaderView(headerView);
	    }
		return root;
	}
	
	protected View createContentView(LayoutInflater inflater) {
    	return null;
    }
	
	protected View createHeaderView(LayoutInflater inflater) {
    	return null;
    }
	
	/**
	 * Ignored when called before onCreateView has found the title view.
	 */
	protected void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}
	
	protected void onBackClick() {
		
	}
	
	protected void onReloadClick() {
		
	}
	
	@Override
	public void onClick(View view) {
		// The back button is matched by reference and the reload view by id. With no network, a
		// reload click does nothing.
		if (view == backButton) {
			onBackClick();
		} else if (view.getId() == R.id.dutube_category_reload) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				onReloadClick();
			}
        }
	}

}
