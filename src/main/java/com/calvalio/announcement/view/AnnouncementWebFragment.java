/*
 * Shows a single announcement as an HTML page inside an AnnouncementWebView. The constructor
 * stores the request id, the detail data and the page URL from its template_src in the fragment
 * arguments, and onCreate reads them back, so both a direct build and a system re-creation end
 * with the same fields. onCreateView registers the bridge handlers and inflates the layout;
 * onViewCreated then configures the web view, builds the parameterised URL, loads the page and
 * passes it a model holding just this notice. onDestroy destroys the inner WebView.
 */
package com.calvalio.announcement.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.platform.PlatformConstant;
import com.gs.android.base.utils.ResourceUtil;
import com.calvalio.announcement.AnnouncementActivity;
import com.calvalio.announcement.model.AnnouncementModelData;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.webcontainer.BridgeHandlerController;
import com.calvalio.webcontainer.util.WebContainerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnnouncementWebFragment extends Fragment {

    private View rootView;
    private AnnouncementWebView mWebView;
    private String url = "";
    private String requestId;
    private AnnouncementResModel.AnnouncementDetailData detailData;
    private AnnouncementResModel currentModel;


    /**
     * Used when the system recreates the fragment; onCreate restores the fields from its arguments.
     */
    public AnnouncementWebFragment() {
    }

    public AnnouncementWebFragment(String requestId, AnnouncementResModel.AnnouncementDetailData detailData) {
        this.requestId = requestId;
        this.detailData = detailData;
        // Without detail data or a template source, url keeps its empty default and an empty
        // string is what goes into the arguments.
        if (detailData != null && detailData.template_src != null) {
            this.url = detailData.template_src.h5_url;
        }
        // Kept in the arguments, which the system hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("requestId", requestId);
        // putSerializable only compiles because AnnouncementDetailData is Serializable, so this
        // class must stay Serializable for re-creation to work.
        args.putSerializable("detailData", detailData);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The "" default keeps url non-null even when the arguments lack the key.
            url = args.getString("url", "");
            requestId = args.getString("requestId");
            detailData = (AnnouncementResModel.AnnouncementDetailData) args.getSerializable("detailData");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Handlers are registered before the web view exists, so they are in place when the page
        // starts calling into the bridge.
        BridgeHandlerController.registerGeneralHandler();
        BridgeHandlerController.registerBusinessHandler();
        // The layout and view ids are looked up by name at run time through ResourceUtil, so
        // renaming either resource breaks this lookup without a compile error.
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "gsc_fragment_announcement_web"), container, false);
        mWebView = rootView.findViewById(ResourceUtil.getId(getContext(), "gsc_announcement_web"));
        // Hands the view this fragment so it can reach it later.
        mWebView.setFragment(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mWebView.showCloseBtn(false);
        mWebView.setAutoParams(true);
        mWebView.showToolbar(true);

        // Values are put as returned by GameModel and AnnouncementModelData, so any of them may be
        // null.
        Map<String, String> params = new HashMap<>();
        params.put("merchant_id", GameModel.getMerchantId());
        params.put("server_id", GameModel.getServerId());
        params.put("app_id", GameModel.getAppId());
        params.put("channel_id", GameModel.getChannelId());
        params.put("sdk_ver", PlatformConstant.getSdkVersion());
        params.put("platform", "global_9626_qooapp");
        params.put("uid", AnnouncementModelData.Companion.getInstance().getUserId());
        params.put("access_key", AnnouncementModelData.Companion.getInstance().getAccessKey());
        mWebView.setUrlWithExtraParams(WebContainerUtil.urlAddParams(url, params));
        mWebView.loadUrl(url);
        currentModel = new AnnouncementResModel();
        // AnnouncementData is an inner class, so it must be created through an existing
        // AnnouncementResModel instance.
        currentModel.data = currentModel.new AnnouncementData();
        currentModel.data.notices = new ArrayList<>();
        // The list always holds exactly one entry, which is null if no detail data was given.
        currentModel.data.notices.add(detailData);
        currentModel.request_id = requestId;
        mWebView.setAnnouncementMode(currentModel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers a fragment destroyed before onCreateView ever ran.
        if (mWebView != null) {
            mWebView.getWebView().destroy();
        }
    }

    /**
     * Only valid while attached to an AnnouncementActivity; any other host fails the cast, and a
     * detached fragment has no activity.
     */
    public void setViewPager(boolean isScrollEnable) {
        ((AnnouncementActivity) getActivity()).setViewPagerStatus(isScrollEnable);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
