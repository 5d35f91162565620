/*
 * Holds the fixed strings reported to analytics. Each EVENT_CATEGORY_ constant (and EVENT_SHARE)
 * is an event category, and the nested interface beside it holds the actions for that category;
 * GoogleAnalytic.onEvent takes a pair of these. Fields declared in an interface are implicitly
 * public static final, so callers write Event.EVENT_ACTION_LIKE_CLICK.ACTION_LIKE. The strings are
 * the exact text sent, so editing one means later events are grouped apart from those already
 * recorded.
 */
package com.dranotec.analytics;

/**
 * This is analytic event struct
 */
public class Event {
    // login page
    public static final String EVENT_CATEGORY_LOGIN_REQUEST = "请求登录";
    /**
     * Actions for the login-request category, one per feature that leads to a login.
     */
    public interface EVENT_ACTION_LOGIN_REQUEST {
        final String ACTION_FOR_LIKE = "登录以喜爱";
        final String ACTION_FOR_FOLLOW = "登录后关注";
        final String ACTION_FOR_POKE = "登录后赞";
        final String ACTION_FOR_CREATE_NOTE = "登录后创建评论";
        final String ACTION_FOR_CHECK_USER_PROFILE = "登录后查看个人信息";
        final String ACTION_FOR_CHECK_EVENT = "登录后查看好友动态";
        final String ACTION_FOR_CHECK_MESSAGE = "登录后查看消息";
        final String ACTION_FOR_SETTING_ACTIVITY = "在设置页面登录";
    }

    // event page (首页)
    public static final String EVENT_CATEGORY_TAB_CHANGE = "首页切换TAB";

    /**
     * This and the category constants up to the next group have no action set defined in this
     * class.
     */
    public static final String EVENT_CATEGORY_MENU_ITEM_CLICK = "首页菜单Item";

    public static final String EVENT_CATEGORY_SELECTION_CATEGORY_SELECTED = "选择精选的分类";

    public static final String EVENT_CATEGORY_HOT_CATEGORY_SELECTED = "选择热门的分类(日热门 周热门)";

    public static final String EVENT_CATEGORY_EVENT_CATEGORY_SELECTED = "动态和消息的切换";

    // product detail page -- 商品详情
    public static final String EVENT_CATEGORY_OPEN_ENTITY_DETAIL = "打开商品详情页";
    /**
     * Some of these strings also appear in EVENT_ACTION_OPEN_USER, such as the selection, message
     * and feed-note-list entries; only the category tells those events apart.
     */
    public interface EVENT_ACTION_OPEN_ENTITY_DETAIL {
        final String ACTION_FROM_SEARCH = "从搜索";
        final String ACTION_FROM_CATEGORY_MY_LIKE_ENTITY = "从品类我喜爱的商品明细";
        final String ACTION_FROM_COMMEND = "从推荐";
        final String ACTION_FROM_SELECTION = "从精选";
        final String ACTION_FROM_NEW = "从新品";
        final String ACTION_FROM_HOT = "从热门";
        final String ACTION_FROM_CATEGORY_ENTITY = "从品类商品明细";
        final String ACTION_FROM_CATEGORY_NOTE = "从品类点评明细";
        final String ACTION_FROM_EVENT = "从动态";
        final String ACTION_FROM_MESSAGE = "从消息";
        final String ACTION_FROM_OTHER_USER_LIKED = "从用户喜欢中";
        final String ACTION_FROM_OTHER_USER_NOTE = "从用户点评中";
        final String ACTION_FROM_OTHER_USER_ADD = "从用户添加中";
        final String ACTION_FROM_FEED_NOTE_LIST = "从动态评论列表";
    }

    // like click
    public static final String EVENT_CATEGORY_LIKE_CLICK = "喜爱与取消喜爱";
    /**
     * Both directions of the like toggle are reported under one category, told apart only by
     * action.
     */
    public interface EVENT_ACTION_LIKE_CLICK {
        final String ACTION_LIKE = "加喜爱";
        final String ACTION_UNLIKE = "取消喜爱";
    }

    // open user
    public static final String EVENT_CATEGORY_OPEN_USER = "打开用户";
    /**
     * Actions for opening a user, each naming the place the user was opened from.
     */
    public interface EVENT_ACTION_OPEN_USER {
        final String ACTION_FROM_CATEGORY_NOTE_LIST = "从品类评论列表";
        final String ACTION_FROM_SELECTION = "从精选";
        final String ACTION_FROM_FEED_NOTE_LIST = "从动态评论列表";
        final String ACTION_FROM_MESSAGE = "从消息";
        final String ACTION_FROM_NOTE_DETAIL = "从点评详情页面";
        final String ACTION_FROM_ENTITY_DETAIL_NOTER = "从商品详情页面点评者";
        final String ACTION_FROM_ENTITY_DETAIL_LIKER = "从商品详情喜欢列表";
        final String ACTION_FROM_ENVENT_COVER = "从动态左侧头像";
        final String ACTION_FROM_ENVENT_CONTENT = "从动态内容头像";
        final String ACTION_FROM_FANS_OR_FOLLOWER_LIST = "从粉丝 关注列表中";
    }

    // sub tab changed on user page
    public static final String EVENT_CATEGORY_USER_SUB_TAB_CHANGE = "个人页面TAB切换";

    // share activity
    public static final String EVENT_SHARE = "分享";

    /**
     * The only action under the EVENT_SHARE category.
     */
    public interface EVENT_ACTION_SHARE {
        final String SHARE_ENTITY = "分享商品";
    }
}
