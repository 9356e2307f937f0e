/*
 * Builds a settings page whose rows open WebViewActivity with a page type code and a URL taken
 * from the cached InitConfig. It also shows the signed-in user's name and offers sign-out, which
 * clears UserManager and posts LogoutEvent. setUserVisibleHint refreshes the name whenever the
 * page becomes visible after its view exists.
 */
package com.obrefen.match.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bus.event.LogoutEvent;
import com.api.core.net.bean.InitConfig;
import com.api.core.plugin.util.DisplayUtils;
import com.api.core.plugin.util.ScreenUtils;
import com.core.data.manager.ConfigManager;
import com.core.data.manager.UserManager;
import com.core.base.BaseFragment;
import com.obrefen.match.R;
import com.obrefen.match.act.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

public class MineFragment extends BaseFragment{

	/**
	 * Null until onCreateView runs, which is why setUserVisibleHint checks it first.
	 */
	TextView nickText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about,container,false);
		int marginWidth = ScreenUtils.getScreenWidth(getContext())- DisplayUtils.dp2px(getContext(),40.0F);

		// Contact, about and help each pass their own type code with the matching InitConfig URL,
		// or an empty string when the config or the URL is missing.
		view.findViewById(R.id.contactContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//在线客服
				InitConfig initConfig = ConfigManager.getConfig();
				String url = "";
				if(initConfig != null && initConfig.getContactusUrl() != null){
					url = initConfig.getContactusUrl();
				}
				WebViewActivity.start(getContext(),0, url);
			}
		});

		view.findViewById(R.id.aboutContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//关于
				InitConfig initConfig = ConfigManager.getConfig();
				String url = "";
				if(initConfig != null && initConfig.getAboutUrl() != null){
					url = initConfig.getAboutUrl();
				}
				WebViewActivity.start(getContext(),2, url);
			}
		});

		view.findViewById(R.id.helpContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//帮助
				InitConfig initConfig = ConfigManager.getConfig();
				String url = "";
				if(initConfig != null && initConfig.getHelpUrl() != null){
					url = initConfig.getHelpUrl();
				}
				WebViewActivity.start(getContext(),1, url);
			}
		});

		// Privacy falls back to a fixed page when no config is cached; when a config is cached,
		// its policy URL is passed even if that URL is null.
		view.findViewById(R.id.privacyContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//用户条款
				if(ConfigManager.getConfig() != null) {
					WebViewActivity.start(getContext(), 4, ConfigManager.getConfig().getPrivacyPolicy());
				}else{
					WebViewActivity.start(getContext(), 4, "https://api.loanapp.example/static/html/privacy.html");
				}
			}
		});

		nickText=(TextView)view.findViewById(R.id.nickTextView);
		// The label shows the current user's name, or stays empty when nobody is signed in.
		if(UserManager.getUser()!=null) {
			nickText.setText(UserManager.getUser().getUserName());
		}else{
			nickText.setText("");
		}

		// Sign-out clears the stored user, replaces the name with a sign-in prompt and posts
		// LogoutEvent for the other screens.
		view.findViewById(R.id.signoutButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserManager.clear();
				nickText.setText("please login");
				EventBus.getDefault().post(new LogoutEvent());

			}
		});

		return view;

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A pager can mark the page visible before its view exists; onCreateView fills it then.
		if(isVisibleToUser && nickText != null){
			if(UserManager.getUser()!=null) {
				nickText.setText(UserManager.getUser().getUserName());
			}else{
				nickText.setText("");
			}
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}
}
