/*
 * Hosts the pages shown inside the SDK dialog, keeps them in a name-keyed map, and drives open and
 * close transitions on the view stack inherited from PageBaseView. The constructor creates the
 * index page under "index" and never pushes it, so back navigation pops only pages opened later.
 * tryOpenPage reuses a cached page or creates one through DetectOptions, and hidePage pops a page
 * and, on request, destroys it once the close animation finishes. Bridge calls and data requests
 * are routed by page name, and an empty name or "index" reaches the index page.
 */
package com.galnovex.mipm.sdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.galnovex.mipm.sdk.ui.home.OpListPage;
import com.galnovex.mipm.sdk.web.bridge.BridgeCall;
import com.galnovex.mipm.sdk.web.bridge.JsReturnValue;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.JsonBuilder;
import com.galnovex.mipm.sdk.util.Logger;
import com.galnovex.mipm.sdk.util.ResourceUtils;
import com.galnovex.mipm.sdk.util.SettingsStore;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PageContainer extends PageBaseView implements DetectHost {
    private Page currentPage;
    private OnCloseCallback callback;
    private OpListPage indexPage;
    /**
     * Set when a page is opened through openPage, so that the next closePage that finds its page
     * also closes the whole dialog.
     */
    private boolean needsDismiss;
    /**
     * Insertion-ordered map from page name to page. Pages stay here after hiding until destroyPage
     * removes them.
     */
    private LinkedHashMap<String, Page> pages = new LinkedHashMap<>();
    private String pageUrl;

    public PageContainer(Context context, String str) {
        super(context);
        this.pageUrl = str;
        initViews(context);
    }

    private Page createPage(String str) {
        return DetectOptions.createPage(str, getContext(), this);
    }

    private void initViews(Context context) {
        setBackgroundColor(ThemeColors.white());
        // Bottom padding equal to the navigation bar height keeps page content clear of that bar.
        setPadding(0, 0, 0, ResourceUtils.getNavigationBarHeight(context));
        OpListPage indexView = new OpListPage(context, this, DetectOptions.findEntry("index"));
        this.indexPage = indexView;
        this.pages.put("index", indexView);
        // The index page is shown without animation. showPage skips pushView for it, so it stays
        // at the base of the stack.
        showPage(this.indexPage, null, false);
        this.indexPage.setTitleBarListener(new TitleBar.SimpleTitleBarListener() {
            @Override
            public void onLeftClick() {
                PageContainer.this.onBack();
            }

            @Override
            public void onRightClick() {
                PageContainer.this.tryOpenPage("data_sync", null, true);
            }
        });
    }

    /**
     * Finds the key by identity rather than by equals. If the page is not in the map, the removal
     * uses an empty key and onDestroy still runs.
     */
    private void destroyPage(Page page) {
        String str;
        Iterator<Map.Entry<String, Page>> it = this.pages.entrySet().iterator();
        while (true) {
            if (it.hasNext()) {
                Map.Entry<String, Page> next = it.next();
                if (page == next.getValue()) {
                    str = next.getKey();
                    break;
                }
            } else {
                str = "";
                break;
            }
        }
        this.pages.remove(str);
        page.onDestroy();
    }

    /**
     * A DirectPage is only launched: it gets no view, does not become currentPage and receives no
     * onMessage. Any other page has its view added at full size and gets open animations when z is
     * true. It then becomes current, is pushed unless it is the index page, and finally receives
     * obj.
     */
    private void showPage(Page page, Object obj, boolean z) {
        if (page instanceof DirectPage) {
            ((DirectPage) page).launch();
            return;
        }
        View asView = page.createView();
        // addView rejects a view that already has a parent, so a reused page view is detached
        // first.
        if (asView.getParent() != null) {
            ((ViewGroup) asView.getParent()).removeView(asView);
        }
        asView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        addView(asView);
        Animation animation = null;
        if (z) {
            setEnterAnimation(PageAnimations.openEnter);
            animation = PageAnimations.openExit;
        } else {
            setEnterAnimation(null);
        }
        setExitAnimation(animation);
        this.currentPage = page;
        if (page != this.indexPage) {
            pushView();
        }
        page.onMessage(obj);
    }

    /**
     * Uses close animations, pops the stack, removes the page's view and makes the new top view
     * current before calling onResult(null). The page stays in the map unless z is true, in which
     * case it is destroyed after the exit animation.
     */
    private void hidePage(final Page page, boolean z) {
        setEnterAnimation(PageAnimations.closeEnter);
        setExitAnimation(PageAnimations.closeExit);
        if (z) {
            // The page is destroyed only after the exit animation ends.
            PageAnimations.closeExit.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onFinished() {
                    PageAnimations.closeExit.setAnimationListener(null);
                    PageContainer.this.destroyPage(page);
                }
            });
        } else {
            // Clears any destroy listener that an earlier close left on the shared closeExit
            // animation.
            PageAnimations.closeExit.setAnimationListener(null);
        }
        popView();
        removeView(page.createView());
        this.currentPage = (Page) getTopView();
        page.onResult(null);
    }

    private Page findPage(String str) {
        return this.pages.get(str);
    }

    private void onBack() {
        if (!closeTopPage()) {
            OnCloseCallback onCloseCallback = this.callback;
            if (onCloseCallback != null) {
                onCloseCallback.onClose();
            }
        }
    }

    /**
     * Returns true when the current page reports isBackable or when a non-backable page was
     * popped, and a page that is still loading is destroyed as it is hidden. With an empty stack
     * and isBackable false, it returns false so that onBack closes the dialog.
     */
    private boolean closeTopPage() {
        boolean isBackable = this.currentPage.isBackable();
        if (!isBackable && getStackSize() > 0) {
            Page page = this.currentPage;
            hidePage(page, page.isLoading());
            return true;
        }
        return isBackable;
    }

    @Override
    public JsReturnValue dispatch(String str, String str2, BridgeCall bridgeCall) {
        Page page;
        if (TextUtils.isEmpty(str) || "index".equals(str)) {
            page = this.indexPage;
        } else {
            // Returns null below when the named page is not in the map, for example one never
            // opened or already destroyed.
            page = findPage(str);
        }
        if (page != null) {
            return page.dispatchMessage(str2, bridgeCall);
        }
        return null;
    }

    public final void setCallback(OnCloseCallback onCloseCallback) {
        this.callback = onCloseCallback;
    }

    public final void openPage(String str, Object obj) {
        tryOpenPage(str, obj, false);
        // The flag is set even when the page could not be opened.
        this.needsDismiss = true;
    }

    public final void closePage(String str, boolean z) {
        Page findPage = findPage(str);
        if (findPage != null) {
            hidePage(findPage, z);
            if (this.needsDismiss) {
                this.needsDismiss = false;
                SdkDialog.closeInstance();
            }
        }
    }

    public final boolean handleBack() {
        return closeTopPage();
    }

    /**
     * A newly created page is cached under str before it is shown, so a second open reuses the
     * same instance. An unknown name logs an error and returns false.
     */
    public final boolean tryOpenPage(String str, Object obj, boolean z) {
        Page findPage = findPage(str);
        if (findPage == null) {
            findPage = createPage(str);
        }
        if (findPage == null) {
            Logger.error("openView with unsupport function > " + str);
            return false;
        }
        this.pages.put(str, findPage);
        showPage(findPage, obj, z);
        return true;
    }

    public final void destroyIndex() {
        this.indexPage.onDestroy();
    }

    @Override
    public boolean open(String str, Object obj) {
        return tryOpenPage(str, obj, true);
    }

    public final void showIndex() {
        this.indexPage.onShow();
    }

    @Override
    public boolean close(String str, Object obj) {
        // A missing "destroy" value counts as false, so the page is hidden but kept for reuse.
        Boolean bool = (Boolean) JsonBuilder.getValue("destroy", obj);
        closePage(str, bool != null ? bool.booleanValue() : false);
        return true;
    }

    @Override
    public String getPageUrl() {
        String str = this.pageUrl;
        if (str == null) {
            // Falls back to the app data directory when no URL was given.
            return AppEnv.getDataDir(getContext());
        }
        return str;
    }

    @Override
    public String dataJson(String str, Object obj) {
        // Index data comes from the stored user config; an unknown page name yields an empty JSON
        // object.
        if (TextUtils.isEmpty(str) || "index".equals(str)) {
            return DetectOptions.getListJson(SettingsStore.getInstance().getUserConfig());
        }
        Page findPage = findPage(str);
        if (findPage != null) {
            return findPage.toJson(obj);
        }
        return "{}";
    }
}
