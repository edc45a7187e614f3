/*
 * Runs the buyer's main screen, where a bottom bar swaps fragments inside buyerHome_frameLayout.
 * Every tab tap goes through onButton, and so does every EventBus jump, which builds a throwaway
 * View carrying a synthetic id. onButton checks login for tabs outside the home group, resets all
 * tab icons and hides every existing fragment in one transaction. The matching select method then
 * adds its fragment on first use or shows the kept one, and the id is recorded in currentButtonId.
 * That id steers the back key: the search views fall back to home, the circle tab first walks its
 * own history, and elsewhere two presses within two seconds exit. For a logged-in user the chat
 * list is built at start-up and then hidden under the home tab.
 */
package com.torlalix.zixun.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leancloud.chatkit.activity.LCIMConversationListFragment;
import cn.leancloud.chatkit.interefaces.OnCustomUrlSpan;
import cn.leancloud.chatkit.viewholder.LCIMChatItemTextHolder;

import com.torlalix.zixun.R;
import com.torlalix.zixun.chat.ChatHelper;
import com.torlalix.zixun.config.UserPrefs;
import com.torlalix.zixun.fragment.BuyerHomeSecondSimpleHeadFragement;
import com.torlalix.zixun.fragment.CircleOfTreeFramgement;
import com.torlalix.zixun.fragment.MainCarFragment;
import com.torlalix.zixun.fragment.MainMessageSecondFragement;
import com.torlalix.zixun.fragment.SearchDataFragment;
import com.torlalix.zixun.fragment.UserInCollectionFramgement;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.helper.WebRouter;
import com.torlalix.zixun.receiver.OrderReceiver;
import com.torlalix.zixun.sunysan.event.FollowEvent;
import com.torlalix.zixun.sunysan.event.LikeEvent;
import com.torlalix.zixun.sunysan.event.ShareEvent;
import com.torlalix.zixun.sunysan.util.AppExitState;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.utils.PathUtil;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BuyerHomeActivity extends BaseActivity {

    //事件跳转使用的虚拟按钮标识（非资源ID）
    private static final int TAB_HOME = 10110;
    /**
     * These values share onButton's switch with the R.id cases, so a value equal to one of those
     * resource ids would be a duplicate case label and stop compilation.
     */
    private static final int TAB_SEARCH = 10154510;
    private static final int TAB_MIAOMU = 101136510;

    @ViewInject(R.id.buyerHome_homeIcon)
    private ImageView homeIcon;//首页图标
    @ViewInject(R.id.buyerHome_homeText)
    private TextView homeText;//首页文本
    @ViewInject(R.id.buyerHome_messageIcon)
    private ImageView messageIcon;//消息图标
    @ViewInject(R.id.buyerHome_messageText)
    private TextView messageText;//消息文本
    @ViewInject(R.id.buyerHome_buycarIcon)
    private ImageView buyCarIcon;//进货车图标
    @ViewInject(R.id.buyerHome_buycarText)
    private TextView buyCarText;//进货车文本
    @ViewInject(R.id.buyerHome_userIcon)
    private ImageView userIcon;//我的图标
    @ViewInject(R.id.buyerHome_userText)
    private TextView userText;//我的文本
    @ViewInject(R.id.buyerHome_chatKitIcon)
    private ImageView chatKitIcon;//ChatKit列表
    @ViewInject(R.id.buyerHome_chatKitText)
    private TextView chatKitText;
    @ViewInject(R.id.buyerHome_circleIcon)
    private ImageView circleIcon;//圈好友
    @ViewInject(R.id.buyerHome_circleText)
    private TextView circleText;//圈好友
    @ViewInject(R.id.buyerHome_unreadMessagesText)
    private TextView unreadMessagesText;//ChatKit未读数

    /**
     * Each fragment field stays null until its tab is first chosen, then is kept and toggled with
     * show/hide. searchFragment is the exception, because hideAllFragments removes and clears it.
     */
    private FragmentManager fragmentManager;//主Fragment管理器
    private BuyerHomeSecondSimpleHeadFragement homeFragment;//主页
    private MainMessageSecondFragement messageFragment;//消息
    private MainCarFragment buyCarFragment;//进货车
    private UserInCollectionFramgement userFragment;//我的

    private CircleOfTreeFramgement circleFragment;//论坛

    private SearchDataFragment searchFragment;//商品查询
    private SearchDataFragment searchResultFragment;
    private LCIMConversationListFragment chatListFragment;//ChatKit会话列表

    /**
     * Zero until the first onButton commit. It is read by onKeyDown and by the guard that ignores
     * the home button while the search view is up.
     */
    private int currentButtonId;//当前点击TAB标识
    /**
     * Starting at zero makes the first press always show the toast, since the gap from zero is far
     * above two seconds.
     */
    private long lastBackPressTime = 0;//上次按返回键的时间，两次返回才退出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_home);
        ActivityStack.getInstance().pushActivity(this);
        OrderReceiver.setCurrentUserId("mai");
        x.view().inject(this);
        initPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is acted on; repeats from a held key fall
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {
            // Both search views go back to the home fragment through the same path as a
            // ShareEvent, without touching the exit timer.
            if (currentButtonId == TAB_SEARCH || currentButtonId == TAB_MIAOMU) {
                jumpHome(new ShareEvent());
            } else if ( currentButtonId == R.id.buyerHome_circleButton) {
                // circleFragment is non-null here, because currentButtonId only equals the circle
                // button after selectCircleTab has created it.
                if (circleFragment.canGoBack()) {
                    circleFragment.goBack();
                } else {
                    // 防误操作，两次返回才退出
                    long currentTime = System.currentTimeMillis();
                    // Worked example: presses at 1000 ms and 2500 ms differ by 1500, which is
                    // under 2000, so the directory from PathUtil.getSDCardPath() is passed to
                    // deleteAllFiles and the activity finishes. A second press at 3500 ms (a gap
                    // of 2500) only shows the toast again.
                    if ((currentTime - lastBackPressTime) < 2000) {
                        PathUtil.deleteAllFiles(new File(PathUtil.getSDCardPath()));
                        finish();
                    } else {
                        ToastUtils.showToast(context, "再次点击退出");
                    }
                    // Updated on both branches, so each press is measured against the one just
                    // before it, not against the first.
                    lastBackPressTime = currentTime;
                }
            } else {
                // 防误操作，两次返回才退出
                long currentTime = System.currentTimeMillis();

                if ((currentTime - lastBackPressTime) < 2000) {
                    PathUtil.deleteAllFiles(new File(PathUtil.getSDCardPath()));
                    finish();
                } else {
                    ToastUtils.showToast(context, "再次点击退出");
                }
                lastBackPressTime = currentTime;
            }
        }
        // False is returned for every key, back included, whichever branch ran above.
        return false;
    }

    private void initPage() {
        fragmentManager = getSupportFragmentManager();

        // Order matters here. selectDefaultTab may add the chat list first, and the home click
        // that follows hides it in a new transaction. As a result the chat list exists, with its
        // unread badge listener wired, while home is what the user sees.
        selectDefaultTab();
        // The home button passes onButton's guard without a login check, and currentButtonId is
        // still zero, so this always opens the home fragment.
        onButton(findViewById(R.id.buyerHome_homeButton));
        setupPlaceholder();

        new AppExitState(context).check();

        // The self session is opened only when a session token is stored.
        if (UserPrefs.hasSessionToken(context)) {
            ChatHelper.openSelfSession(context);
        }
    }

    //Step:加载应用默认界面
    private void selectDefaultTab() {
        //判断用户是否已登录
        if (UserPrefs.hasSessionToken(context)) {
            //默认加载ChatKit聊天列表
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // On first start every fragment field is still null, so this queues nothing here.
            hideAllFragments(transaction);
            selectChatKitTab(transaction);
            transaction.commit();
        }
    }

    private void setupPlaceholder() {
    }

    //Step:监听底部导航点击
    @Event({ R.id.buyerHome_chatKitButton, R.id.buyerHome_circleButton,
            R.id.buyerHome_messageButton, R.id.buyerHome_buycarButton,
            R.id.buyerHome_userButton, R.id.buyerHome_homeButton})
    private void onButton(View view) {
        int buttonId = view.getId();
        // Home, the two search views and the synthetic home id pass without login. Any other tab
        // needs UserPrefs.checkLogin to return true, and if it does not, nothing on screen
        // changes. Because of short-circuiting, checkLogin is only evaluated for those other tabs.
        if ((buttonId == R.id.buyerHome_homeButton) || (buttonId == TAB_SEARCH)
                ||  (buttonId == TAB_MIAOMU) || (buttonId == TAB_HOME)
                ||UserPrefs.checkLogin(context)) {
            // While the search view is up, the home button is ignored and the search stays in
            // place. This check covers only TAB_SEARCH, not TAB_MIAOMU.
            if ((buttonId == R.id.buyerHome_homeButton) && (currentButtonId == TAB_SEARCH)) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            //重置按钮状态
            resetTabIcons();
            //隐藏所有Fragments
            hideAllFragments(transaction);
            // Every switch sets the status bar overlay to black at alpha 99 of 255.
            setStatusBarColorOverlay(Color.argb(99, 0, 0, 0));

            switch (buttonId) {
                case TAB_HOME:
                case TAB_SEARCH:
                case TAB_MIAOMU:
                case R.id.buyerHome_homeButton:
                    selectHomeTab(transaction, buttonId);
                    break;
                case R.id.buyerHome_circleButton:
                    selectCircleTab(transaction);
                    break;
                case R.id.buyerHome_chatKitButton:
                    selectChatKitTab(transaction);
                    break;
                case R.id.buyerHome_messageButton:
                    selectMessageTab(transaction);
                    break;
                case R.id.buyerHome_buycarButton:
                    selectBuyCarTab(transaction);
                    break;
                case R.id.buyerHome_userButton:
                    selectUserTab(transaction);
                    break;
                default:
                    break;
            }
            currentButtonId = buttonId;
            transaction.commit();
        }
    }

    private void selectCircleTab(FragmentTransaction transaction) {
        circleIcon.setImageResource(R.drawable.buyers_tap_on_circle_icon);
        circleText.setSelected(true);
        if (circleFragment == null) {
            circleFragment =  new CircleOfTreeFramgement();
            transaction.add(R.id.buyerHome_frameLayout, circleFragment);
        } else {
            transaction.show(circleFragment);
        }
    }


    private void selectChatKitTab(FragmentTransaction transaction) {
        chatKitIcon.setImageResource(R.drawable.buyers_tap_on_chatkit_icon);
        chatKitText.setSelected(true);
        if (chatListFragment == null) {
            //创建并添加Fragment
            chatListFragment = new LCIMConversationListFragment();
            transaction.add(R.id.buyerHome_frameLayout, chatListFragment);
            // The listener is attached once, when the fragment is first created. Each callback
            // first hides the badge, then shows it for a positive count: 5 shows "5", 99 shows
            // "99", 150 shows an ellipsis, and 0 leaves it hidden.
            chatListFragment.setUnreadMessagesListener(new LCIMConversationListFragment.UnreadMessagesListener() {
                @Override
                public void callback(int unreadMessagesCount) {
                    unreadMessagesText.setVisibility(View.GONE);
                    if (unreadMessagesCount > 0) {
                        unreadMessagesText.setVisibility(View.VISIBLE);
                        if (unreadMessagesCount > 99) {
                            unreadMessagesText.setText("…");
                        } else {
                            unreadMessagesText.setText(String.valueOf(unreadMessagesCount));
                        }
                    }
                }
            });
        } else {
            transaction.show(chatListFragment);
            // A chat list that already exists gets downRefresh each time the tab is shown again.
            chatListFragment.downRefresh();
        }

        //超链接回调接口
        LCIMChatItemTextHolder.setOnCustomUrlSpan(new OnCustomUrlSpan() {
            @Override
            public void callback(String url) {
                WebRouter.openPersonalWeb(context, url, "");//跳转到超链接网页
            }
        });
    }

    private void selectUserTab(FragmentTransaction transaction) {
        userIcon.setImageResource(R.drawable.buyers_tap_on_user_icon);
        userText.setSelected(true);
        if (userFragment == null) {
            userFragment = new UserInCollectionFramgement();
            transaction.add(R.id.buyerHome_frameLayout, userFragment);
        } else {
            transaction.show(userFragment);
        }
    }

    private void selectBuyCarTab(FragmentTransaction transaction) {
        buyCarIcon.setImageResource(R.drawable.buyers_tap_on_buycar_icon);
        buyCarText.setSelected(true);
        if (buyCarFragment == null) {
            buyCarFragment = new MainCarFragment();
            transaction.add(R.id.buyerHome_frameLayout, buyCarFragment);
        } else {
            transaction.show(buyCarFragment);
        }
    }

    private void selectMessageTab(FragmentTransaction transaction) {
        messageIcon.setImageResource(R.drawable.buyers_tap_on_message_icon);
        messageText.setSelected(true);
        if (messageFragment == null) {
            messageFragment = new MainMessageSecondFragement();
            transaction.add(R.id.buyerHome_frameLayout, messageFragment);
        } else {
            transaction.show(messageFragment);
        }
    }

    private void selectHomeTab(FragmentTransaction transaction, int buttonId) {
        homeIcon.setImageResource(R.drawable.buyers_tap_on_home_icon);
        homeText.setSelected(true);

        // One home icon covers three views. TAB_SEARCH and TAB_MIAOMU pick the two search
        // fragments, and both TAB_HOME and the real home button fall to the default home fragment.
        switch (buttonId) {
            case TAB_SEARCH:
                showSearchFragment(transaction);
                break;
            case TAB_MIAOMU:
                showSearchResultFragment(transaction);
                break;
            default:
                showHomeFragment(transaction);
                break;
        }
    }

    private void showSearchResultFragment(FragmentTransaction transaction) {

        if (searchResultFragment == null) {
            // Both search views are SearchDataFragment instances; this one is built with true, and
            // the plain search with false.
            searchResultFragment = new SearchDataFragment(true);
            transaction.add(R.id.buyerHome_frameLayout, searchResultFragment);
        } else {
            transaction.show(searchResultFragment);
            // A kept result fragment gets refreshIfEmpty on each re-show. The plain search
            // fragment has no such call because hideAllFragments discards it and it is rebuilt
            // every time.
            searchResultFragment.refreshIfEmpty();
        }
    }

    private void showHomeFragment(FragmentTransaction transaction) {
        if (homeFragment == null) {
            homeFragment = new BuyerHomeSecondSimpleHeadFragement();
            transaction.add(R.id.buyerHome_frameLayout, homeFragment);
        } else {
            transaction.show(homeFragment);
        }
    }

    private void showSearchFragment(FragmentTransaction transaction) {
        if (searchFragment == null) {
            searchFragment = new SearchDataFragment(false);
            transaction.add(R.id.buyerHome_frameLayout ,searchFragment);
        } else {
            transaction.show(searchFragment);
        }
    }


    /**
     * Turns all six icons to their off image and clears the selected state of all six labels. The
     * select method that runs next turns one back on.
     */
    private void resetTabIcons() {
        homeIcon.setImageResource(R.drawable.buyers_tap_off_home_icon);
        messageIcon.setImageResource(R.drawable.buyers_tap_off_message_icon);
        buyCarIcon.setImageResource(R.drawable.buyers_tap_off_buycar_icon);
        userIcon.setImageResource(R.drawable.buyers_tap_off_user_icon);

        chatKitIcon.setImageResource(R.drawable.buyers_tap_off_chatkit_icon);

        circleIcon.setImageResource(R.drawable.buyers_tap_off_circle_icon);

        circleText.setSelected(false);
        homeText.setSelected(false);
        messageText.setSelected(false);
        buyCarText.setSelected(false);
        userText.setSelected(false);
        chatKitText.setSelected(false);
    }

    /**
     * Every fragment is hidden and kept except searchFragment, which is removed and nulled. Each
     * TAB_SEARCH entry therefore builds a new one from scratch, while the other tabs keep their
     * state.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }

        if (searchFragment != null) {
            transaction.remove(searchFragment);
            searchFragment = null;
        }
        if (searchResultFragment != null) {
            transaction.hide(searchResultFragment);
        }

        if (buyCarFragment != null) {
            transaction.hide(buyCarFragment);
        }

        if (userFragment != null) {
            transaction.hide(userFragment);
        }

        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }

        if (chatListFragment != null) {
            transaction.hide(chatListFragment);
        }

        if (circleFragment != null) {
            transaction.hide(circleFragment);
        }
    }

    /**
     * Runs on the main thread. Each of these three handlers wraps a synthetic id in a new View and
     * sends it through onButton, so event jumps follow the same guard, icon reset and hide/show
     * steps as taps. LikeEvent opens the search view, FollowEvent the result view, and ShareEvent
     * home.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpSearch(LikeEvent userChooseEvent) {
        View view = new View(context);
        view.setId(TAB_SEARCH);
        onButton(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpMiaoMu(FollowEvent followEvent) {
        View view = new View(context);
        view.setId(TAB_MIAOMU);
        onButton(view);
    }

    /**
     * Also called directly from onKeyDown with a new ShareEvent; the event's contents are never
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpHome(ShareEvent shareEvent) {
        View view = new View(context);
        view.setId(TAB_HOME);
        onButton(view);
    }
}
