/*
 * Keeps the app's one sign-in state: at startup it restores the last saved user from preferences,
 * it runs sign-in, registration, logout and bind or unbind requests, and it records results in the
 * model's key-value store. Sign-in, register and bind calls go through APIExcutor.execute with an
 * OnProcessHandler that names a server method, found by reflection on the host class, and its
 * arguments; the response comes back in onHandlerResponse. Every successful sign-in or
 * registration ends in handSignResult and then afterSignedIn. Apart from init, only afterSignedIn
 * and afterSignedOut change isSignedIn, the saved account and the two bound-state preferences.
 * Callers that need a user queue a SignInResponse through requireSignIn, and results reach
 * AccountResponseHandler as a user id stored under _result_user.
 */
package com.dranotec.models.Account;

import android.content.Context;

import com.dranotec.DranotecApplication;
import com.dranotec.api.GKHttpInterface;
import com.dranotec.api.GKJsonResponseHandler;
import com.dranotec.models.APIExcutor;
import com.dranotec.models.BaseModel;
import com.dranotec.models.Error.ErrorCenter;
import com.dranotec.models.InvokeArgementHolder;
import com.dranotec.models.OnProcessHandler;
import com.dranotec.models.User.User;
import com.dranotec.models.Entity.EntityCenter;
import com.dranotec.models.User.UserCenter;
import com.dranotec.models.User.UserParser;
import com.dranotec.utils.LOG;
import com.dranotec.utils.PreferManager;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public class Account extends BaseModel {
    /**
     * The signed-in user. afterSignedIn sets it and afterSignedOut does not clear it, so after a
     * logout it still points at the last user; it stays null until a first sign-in when no saved
     * account was restored.
     */
    private User me = null;
    /**
     * Pending sign-in callbacks. push adds at the head and pop takes from the head, so they run
     * last-in first-out: queue A, then B, and B is notified first.
     */
    private ArrayDeque<SignInResponse> signInResponseArrayDeque = new ArrayDeque<SignInResponse>();
    /**
     * The UI that can show a sign-in screen; while none is registered, requireSignIn only queues
     * the callback and registerAccountUI asks for the screen later.
     */
    private AccountUIDelegate accountUIDelegate = null;

    /**
     * Key under which results store a user id for AccountResponseHandler; the methods below and
     * AccountResponseHandler write and read the literal "_result_user", which must stay equal to
     * this value.
     */
    public final static String RESULT_USER = "_result_user";

    /**
     * Invoke types passed to APIExcutor, each with its own pair of state keys set up in init.
     * signIn and both loginWith methods share INVOKE_TYPE_SIGN_IN, and both unbind methods share
     * INVOKE_TYPE_UNBIND, so those calls share one set of keys.
     */
    public static final String INVOKE_TYPE_SIGN_IN = "sign_in";
    public static final String INVOKE_TYPE_REGISTER = "register";
    public static final String INVOKE_TYPE_REGISTER_TAOBAO = "register_taobao";
    public static final String INVOKE_TYPE_REGISTER_WEIBO = "register_weibo";
    public static final String INVOKE_TYPE_UNBIND = "unbind";
    public static final String INVOKE_TYPE_BIND = "bind";

    /**
     * Created when the class loads. The constructor reads preferences through
     * DranotecApplication.getAppContext(), so that context must exist before Account is first used.
     */
    private static Account ourInstance = new Account();

    /**
     * Restores the saved account. A parsed user goes through afterSignedIn like a normal sign-in;
     * no stored value, an empty one (what afterSignedOut writes), or any exception while parsing
     * or signing in falls through to afterSignedOut, which also resets the saved value and the
     * bound-state preferences.
     */
    private Account() {
        Context context = DranotecApplication.getAppContext();
        PreferManager pm = PreferManager.instance();
        User user = new User();
        // Set only after afterSignedIn returns, so a failure anywhere in parsing or in sign-in
        // leaves it false and the finally block signs out.
        boolean isLoadFromSaved = false;
        String saved = pm.getStringFromPrefs(context, PRE_ACCOUNT_FILE, null);
        if (saved != null){
            try {
                if (!"".equals(saved)){
                    user.parseFormJSON(saved);
                    // Runs the full sign-in path, including the preference rewrite and the
                    // draining of queued callbacks, which is still empty because nothing can have
                    // queued yet.
                    afterSignedIn(user.getDict());
                    isLoadFromSaved = true;
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
                LOG.e("dranotec.data", e);
            } catch (JsonMappingException e) {
                e.printStackTrace();
                LOG.e("dranotec.data", e);
            } catch (Exception e) {
                e.printStackTrace();
                LOG.e("dranotec.data", e);
            } finally {
                if (!isLoadFromSaved){
                    afterSignedOut();
                }
            }

        }else{
            afterSignedOut();
        }

    }

    public static Account Instance() {
        return ourInstance;
    }

    /**
     * A compile-time constant, so it is inlined and already usable when the constructor runs
     * during static initialization, even though it is declared after ourInstance.
     */
    private static final String PRE_ACCOUNT_FILE = "account";

    /**
     * Seeds the flags read by isSignedIn and signOut, and for each invoke type the two keys
     * returned by APIExcutor.generateKey, starting at false and 0.
     */
    @Override
    public void init() {
        super.init();
        set("isSignedIn", false);
        set("isSigningIn", false);
        set("isSigningOut", false);

        String[] keys = APIExcutor.generateKey(INVOKE_TYPE_REGISTER);
        set(keys[0], false);
        set(keys[1], 0);
        keys = APIExcutor.generateKey(INVOKE_TYPE_SIGN_IN);
        set(keys[0], false);
        set(keys[1], 0);
        keys = APIExcutor.generateKey(INVOKE_TYPE_REGISTER_TAOBAO);
        set(keys[0], false);
        set(keys[1], 0);
        keys = APIExcutor.generateKey(INVOKE_TYPE_REGISTER_WEIBO);
        set(keys[0], false);
        set(keys[1], 0);

        keys = APIExcutor.generateKey(INVOKE_TYPE_UNBIND);
        set(keys[0], false);
        set(keys[1], 0);

        keys = APIExcutor.generateKey(INVOKE_TYPE_BIND);
        set(keys[0], false);
        set(keys[1], 0);

    }

    /**
     * Replaces the delegate. If callbacks were queued while no UI could be shown, the new delegate
     * is asked for the sign-in screen at once, with an empty message because the original messages
     * are not kept.
     */
    public void registerAccountUI(final AccountUIDelegate accountUI) {
        this.accountUIDelegate = accountUI;
        if (this.signInResponseArrayDeque.size() > 0) {
            if (this.accountUIDelegate != null) {
                this.accountUIDelegate.requireAccountUI("");
            }
        }

    }

    /**
     * Session token copied in by afterSignedIn; null after afterSignedOut.
     */
    public String getSession() {
        return (String)get("session");
    }

    public User getMe() {
        return me;
    }

    public Boolean isSignedIn() {
        return (Boolean)get("isSignedIn");
    }

    /**
     * Common end of every successful sign-in or registration and of a restored account. Order
     * matters: the user is stored and persisted, isSignedIn becomes true, UserCenter is told, and
     * only then do queued callbacks run, so they see a signed-in account.
     */
    private void afterSignedIn(final HashMap<String, Object> json) {
        me = UserCenter.instance().saveToCenterFromDictionary(json, new UserParser());
        // Without a "session" key the previous value is kept, not cleared.
        if (json.containsKey("session")) {
            set("session", json.get("session"));
        }
        set("email_verified", me.isEmailVerified());
        // Mirrors the user's two bind flags into the shared preferences file under the settings
        // keys; afterSignedOut resets both to false.
        boolean isBind;
        PreferManager pm = PreferManager.instance();
        Context context = DranotecApplication.getAppContext();
        isBind = me.isBindWeibo();
        pm.setBooleanToPrefs(context, "com.dranotec_preferences", "pref_account_settings_banding_weibo", isBind);
        isBind = me.isBindTaobao();
        pm.setBooleanToPrefs(context, "com.dranotec_preferences", "pref_account_settings_banding_taobao", isBind);
        // Persists the user as JSON in the account file so the constructor can restore it on the
        // next start; a serialization failure is only logged, and the in-memory sign-in still
        // completes.
        try {
            String save = me.toJSONString();
            pm.setStringToPrefs(context, PRE_ACCOUNT_FILE, save);
        } catch (JsonGenerationException e) {
            LOG.e("dranotec.data", e);
        } catch (JsonMappingException e) {
            LOG.e("dranotec.data", e);
        } catch (IOException e) {
            LOG.e("dranotec.data", e);
        }
        set("isSignedIn", true);
        UserCenter.instance().onSignIn(me);
        LOG.i("dranotec.ui", String.format("signin sccuess.."));
        doSignedInResponse();
    }

    /**
     * Clears the session, the flag and the persisted account, and sets both bound-state
     * preferences to false. me is passed to UserCenter.onSignOut but kept; it is null here when
     * the constructor found no saved account.
     */
    private void afterSignedOut() {
        set("session", null);
        set("isSignedIn", false);
        LOG.i("dranotec.ui", String.format("signout sccuess.."));

        PreferManager pm = PreferManager.instance();
        Context context = DranotecApplication.getAppContext();
        pm.setBooleanToPrefs(context, "com.dranotec_preferences", "pref_account_settings_banding_weibo", false);
        pm.setBooleanToPrefs(context, "com.dranotec_preferences", "pref_account_settings_banding_taobao", false);
        pm.setStringToPrefs(context, PRE_ACCOUNT_FILE, "");
        UserCenter.instance().onSignOut(me);
        EntityCenter.instance().onSignOut();

    }

    /**
     * Empties the queue, popping each callback before calling it, so a callback that calls
     * requireSignIn again sees isSignedIn true and gets onSuccess directly instead of being queued
     * again.
     */
    private void doSignedInResponse(){

        while (this.signInResponseArrayDeque.size() > 0) {
            SignInResponse response = this.signInResponseArrayDeque.pop();
            response.onSuccess(this);
        }
    }
    /**
     * Drains the queue like doSignedInResponse but calls onCancel; afterward the queue is empty.
     */
    private void cancelSignInRequire(){
        while (this.signInResponseArrayDeque.size() > 0) {
            SignInResponse response = this.signInResponseArrayDeque.pop();
            response.onCancel(this);
        }
    }

    /**
     * Gives a caller a signed-in account: onSuccess at once when already signed in, otherwise the
     * callback is queued until afterSignedIn or requireCancelSignIn. A null response is not
     * queued, but the UI is still asked to show sign-in.
     */
    public void requireSignIn(final String message, final SignInResponse response) {

        if (this.isSignedIn()) {
            if (response != null) {
                response.onSuccess(this);
            }
        } else {
            if (response != null) {
                signInResponseArrayDeque.push(response);
            }

            // Without a delegate the request only waits; registerAccountUI prompts later if the
            // queue is not empty.
            if (this.accountUIDelegate != null) {
                LOG.i("dranotec.ui", String.format("requireSignIn  %s ", message));
                this.accountUIDelegate.requireAccountUI(message);
            }
        }
    }

    /**
     * When already signed in there is nothing to cancel, because afterSignedIn drained the queue.
     */
    public  void requireCancelSignIn(){
        if (!isSignedIn()){
            cancelSignInRequire();
        }
    }

    /**
     * Callback for requireSignIn with no-op defaults, so callers override only what they need.
     */
    public static class SignInResponse{
        public void onSuccess(Account account){}
        public void onFailure(Account account, Throwable error, String message){}
        public void onCancel(Account account){}
    }

    /**
     * Password sign-in through APIExcutor; the handler names the remote call and its arguments,
     * and a response goes to handSignResult, which signs in and reports to handler.
     */
    public void signIn(final String email, final String password, final AccountResponseHandler handler) {
        APIExcutor.execute(INVOKE_TYPE_SIGN_IN, this, handler, new OnProcessHandler() {
            @Override
            public void onRequestStart(String invokeType, String status) {

            }
            @Override
            public void onHandlerResponse(final String invokeType, final Object responseObject) {
                handSignResult(responseObject, handler);
            }
            @Override
            public void onGetRefreshArg(String invokeType, Class hostClass, InvokeArgementHolder invokeArgementHolder) {
                // The trailing null fills the GKJsonResponseHandler slot of the reflected method,
                // so args must match the parameter list given to getMethod item by item.
                invokeArgementHolder.args = new Object[]{email, password, null};
                // No session is needed because this call is what creates one; the bind and unbind
                // calls set this to true.
                invokeArgementHolder.needSignIn = false;
                try {
                    // A missing method is only logged and leaves method unset; the name and
                    // parameter types must match a public method of hostClass exactly.
                    invokeArgementHolder.method = hostClass.getMethod("login", new Class[]{String.class, String.class, GKJsonResponseHandler.class});
                } catch (NoSuchMethodException e) {
                    LOG.e("dranotec.data", e);
                }
            }
        });

    }


    /**
     * Same flow as signIn with an account id and token instead of email and password, under the
     * same invoke type and state keys.
     */
    public void loginWithWeibo(final String sinaId, final String token, final AccountResponseHandler handler) {
        APIExcutor.execute(INVOKE_TYPE_SIGN_IN, this, handler, new OnProcessHandler() {
            @Override
            public void onRequestStart(String invokeType, String status) {

            }
            @Override
            public void onHandlerResponse(String invokeType, Object responseObject) {
                handSignResult(responseObject, handler);
            }
            @Override
            public void onGetRefreshArg(String invokeType, Class hostClass, InvokeArgementHolder invokeArgementHolder) {
                invokeArgementHolder.args = new Object[]{sinaId, token, null};
                invokeArgementHolder.needSignIn = false;
                try {
                    invokeArgementHolder.method = hostClass.getMethod("loginWithWeibo", new Class[]{String.class, String.class, GKJsonResponseHandler.class});
                } catch (NoSuchMethodException e) {
                    LOG.e("dranotec.data", e);
                }
            }
        });
    }

    /**
     * Same as loginWithWeibo for the other provider; only the remote method name differs.
     */
    public void loginWithTaobao(final String taobaoId, final String token, final AccountResponseHandler handler) {
        APIExcutor.execute(INVOKE_TYPE_SIGN_IN, this, handler, new OnProcessHandler() {
            @Override
            public void onRequestStart(String invokeType, String status) {

            }
            @Override
            public void onHandlerResponse(String invokeType, Object responseObject) {
                handSignResult(responseObject, handler);
            }
            @Override
            public void onGetRefreshArg(String invokeType, Class hostClass, InvokeArgementHolder invokeArgementHolder) {
                invokeArgementHolder.args = new Object[]{taobaoId, token, null};
                invokeArgementHolder.needSignIn = false;
                try {
                    invokeArgementHolder.method = hostClass.getMethod("loginWithTaobao", new Class[]{String.class, String.class, GKJsonResponseHandler.class});
                } catch (NoSuchMethodException e) {
                    LOG.e("dranotec.data", e);
                }
            }

        });
    }
    /**
     * Turns a sign-in or register response into the signed-in state. The response must be a map
     * holding a "user" map and a "session"; the session is copied into the user map so
     * afterSignedIn stores it.
     */
    private void handSignResult(Object responseObject, AccountResponseHandler response){
        try {
            HashMap<String, Object> map = (HashMap<String, Object>)responseObject;
            HashMap<String, Object> result = (HashMap<String, Object>)map.get("user");
            result.put("session", map.get("session"));
            // The id is stored under _result_user before response.onSuccess, because
            // AccountResponseHandler looks the user up by that id.
            long userID = UserCenter.instance().saveToCenterFromDictionary(result, new UserParser()).getId();
            set("_result_user", userID);
            afterSignedIn(result);
            if (response != null) {
                response.onSuccess(0, this);
            }
        } catch (Exception error) {
            // Any failure, such as a ClassCastException from a wrong response shape, a
            // NullPointerException from a missing user map, or an exception thrown by the
            // handler's own onSuccess, goes to ErrorCenter with this fixed code.
            ErrorCenter.showError(9999997, error, response);
        }
    }

    /**
     * Logs out on the server and clears local state only if the request succeeded. isSigningOut
     * blocks overlapping calls: a second call while one is pending returns without ever calling
     * its response.
     */
    public void signOut(final AccountResponseHandler response) {
        boolean isSigningOut = (Boolean)get("isSigningOut");
        if (!isSigningOut) {
            set("isSigningOut", true);
            // Captured because inside the anonymous handler this refers to the handler, while
            // onSuccess must receive the Account model.
            final Account account = this;
            GKHttpInterface.logout(new GKJsonResponseHandler() {
                @Override
                public void onResponse(int statusCode, Object responseObject, Throwable error) {

                    if (error == null) {
                        // set current user , because current user account will changed after afterSignedOut
                        User user = getMe();
                        long uid = user.getId();
                        set("_result_user", uid);
                        afterSignedOut();
                        if (response != null) {
                            response.onSuccess(statusCode, account);
                        }
                    } else {
                        // On error the local sign-in is kept; only the flag below is reset, which
                        // happens in both branches so a later signOut can run.
                        ErrorCenter.showError(statusCode, error, response);
                    }
                    set("isSigningOut", false);
                }
            });
        }
    }

    /**
     * Email registration; success goes through handSignResult exactly like a sign-in, so the new
     * user is signed in at once.
     */
    public void register(final String nickname, final String email, final String passwd, final AccountResponseHandler handler) {
        APIExcutor.execute(INVOKE_TYPE_REGISTER, this, handler, new OnProcessHandler() {
            @Override
            public void onRequestStart(String invokeType, String status) {

            }
            @Override
            public void onHandlerResponse(String invokeType, Object responseObject) {
                handSignResult(responseObject, handler);
            }
            @Override
            public void onGetRefreshArg(String invokeType, Class hostClass, InvokeArgementHolder invokeArgementHolder) {
                // Arguments follow the remote method's order (email, password, nickname), not this
                // method's parameter order.
                invokeArgementHolder.args = new Object[]{email, passwd, nickname, null};
                invokeArgementHolder.needSignIn = false;
                try {
                    invokeArgementHolder.method = hostClass.getMethod("register_", new Class[]{String.class, String.class, String.class, GKJsonResponseHandler.class});
                } catch (NoSuchMethodException e) {
                    LOG.e("dranotec.data", e);
                }
            }
        });

    }
    /**
     * Registers and links an account from the other provider in one call, then signs in through
     * handSignResult.
     */
    public void registerTaobao(final String nickname, final String email, final String passwd, final String taobao_id, final String access_token, final String screen_name, final AccountResponseHandler handler) {
        APIExcutor.execute(INVOKE_TYPE_REGISTER_TAOBAO, this, handler, new OnProcessHandler() {
            @Override
            public void onRequestStart(String invokeType, String status) {

            }
            @Override
            public void onHandlerResponse(final String invokeType, final Object responseObject) {
                handSignResult(responseObject, handler);
            }
            @Override
            public void onGetRefreshArg(String invokeType, Class hostClass, InvokeArgementHolder invokeArgementHolder) {
                // The remote order puts screen_name before access_token, unlike this method's
                // parameters.
                invokeArgementHolder.args = new Object[]{email, passwd, nickname, taobao_id, screen_name, access_token, null};
                invokeArgementHolder.needSignIn = false;
                try {
                    invokeArgementHolder.method = hostClass.getMethod("registerWithTaobao", new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, GKJsonResponseHandler.class});
                } catch (NoSuchMethodException e) {
                    LOG.e("dranotec.data", e);
                }
            }
        });

    }

    /**
     * Same as registerTaobao, against the remote registerWithWeibo method.
     */
    public void registerWithWeibo(final String nickname, final String email, final String passwd, final String weibo_id, final String access_token, final String screen_name, final AccountResponseHandler handler) {
        APIExcutor.execute(INVOKE_TYPE_REGISTER_WEIBO, this, handler, new OnProcessHandler() {
            @Override
            public void onRequestStart(String invokeType, String status) {

            }
            @Override
            public void onHandlerResponse(final String invokeType, final Object responseObject) {
                handSignResult(responseObject, handler);
            }
            @Override
            public void onGetRefreshArg(String invokeType, Class hostClass, InvokeArgementHolder invokeArgementHolder) {
                invokeArgementHolder.args = new Object[]{email, passwd, nickname, weibo_id, screen_name, access_token, null};
                invokeArgementHolder.needSignIn = false;
                try {
                    invokeArgementHolder.method = hostClass.getMethod("registerWithWeibo", new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, GKJsonResponseHandler.class});
                } catch (NoSuchMethodException e) {
                    LOG.e("dranotec.data", e);
                }
            }
        });

    }
    /**
     * Needs a session (needSignIn true). The response body is ignored: only the current user's id
     * is recorded for AccountResponseHandler, and me and the bound-state preferences are left as
     * they are.
     */
    public void unbindTaobao(final AccountResponseHandler handler){
        APIExcutor.execute(INVOKE_TYPE_UNBIND, this, handler, new OnProcessHandler() {
            @Override
            public void onRequestStart(String invokeType, String status) {

            }
            @Override
            public void onHandlerResponse(final String invokeType, final Object responseObject) {
                set("_result_user", getMe().getId());
            }
            @Override
            public void onGetRefreshArg(String invokeType, Class hostClass, InvokeArgementHolder invokeArgementHolder) {
                invokeArgementHolder.args = new Object[]{null};
                invokeArgementHolder.needSignIn = true;
                try {
                    invokeArgementHolder.method = hostClass.getMethod("unbindTaobao", new Class[]{GKJsonResponseHandler.class});
                } catch (NoSuchMethodException e) {
                    LOG.e("dranotec.data", e);
                }
            }
        });
    }
    /**
     * Same as unbindTaobao for the other provider, sharing the INVOKE_TYPE_UNBIND state keys.
     */
    public void unbindWeibo(final AccountResponseHandler handler){
        APIExcutor.execute(INVOKE_TYPE_UNBIND, this, handler, new OnProcessHandler() {
            @Override
            public void onRequestStart(String invokeType, String status) {

            }
            @Override
            public void onHandlerResponse(final String invokeType, final Object responseObject) {
                set("_result_user", getMe().getId());
            }
            @Override
            public void onGetRefreshArg(String invokeType, Class hostClass, InvokeArgementHolder invokeArgementHolder) {
                invokeArgementHolder.args = new Object[]{null};
                invokeArgementHolder.needSignIn = true;
                try {
                    invokeArgementHolder.method = hostClass.getMethod("unbindWeibo", new Class[]{GKJsonResponseHandler.class});
                } catch (NoSuchMethodException e) {
                    LOG.e("dranotec.data", e);
                }
            }
        });
    }

    /**
     * 已废弃
     */
    @Deprecated
    public void bindTaobao(final String taobao_id, final String screen_name, final String access_token, final String refresh_token, final String expires_in, final String re_expires_in, final AccountResponseHandler handler) {
        // Deprecated; links the provider account to the signed-in user and records the current
        // user's id as the result.
        APIExcutor.execute(INVOKE_TYPE_BIND, this, handler, new OnProcessHandler() {
            @Override
            public void onRequestStart(String invokeType, String status) {

            }
            @Override
            public void onHandlerResponse(String invokeType, Object responseObject) {
                long userID = (Integer)((HashMap)((ArrayList)responseObject).get(0)).get("user_id");
                set("_result_user", me.getId());
            }
            @Override
            public void onGetRefreshArg(String invokeType, Class hostClass, InvokeArgementHolder invokeArgementHolder) {
                invokeArgementHolder.args = new Object[]{taobao_id, screen_name, access_token, refresh_token, expires_in, re_expires_in, null};
                invokeArgementHolder.needSignIn = true;
                try {
                    invokeArgementHolder.method = hostClass.getMethod("bindTaobao", new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, GKJsonResponseHandler.class});
                } catch (NoSuchMethodException e) {
                    LOG.e("dranotec.data", e);
                }
            }
        });
    }

    /**
     * 已废弃
     */
    @Deprecated
    public void bindWeibo(final String screen_name, final String weibo_id, final String access_token, final String expires_in, final AccountResponseHandler handler) {
        // Deprecated; works like bindTaobao with fewer token fields.
        APIExcutor.execute(INVOKE_TYPE_BIND, this, handler, new OnProcessHandler() {
            @Override
            public void onRequestStart(String invokeType, String status) {

            }
            @Override
            public void onHandlerResponse(String invokeType, Object responseObject) {
                set("_result_user", me.getId());
            }
            @Override
            public void onGetRefreshArg(String invokeType, Class hostClass, InvokeArgementHolder invokeArgementHolder) {
                invokeArgementHolder.args = new Object[]{screen_name, weibo_id, access_token, expires_in, null};
                invokeArgementHolder.needSignIn = true;
                try {
                    invokeArgementHolder.method = hostClass.getMethod("bindWeibo", new Class[]{String.class, String.class, String.class, String.class, GKJsonResponseHandler.class});
                } catch (NoSuchMethodException e) {
                    LOG.e("dranotec.data", e);
                }
            }
        });
    }



}
