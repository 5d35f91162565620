/*
 * Instrumentation test that drives model classes through their refresh calls and prints what they
 * load. testCase0 is the only method whose name starts with test, so JUnit runs just that one: it
 * sets up RequestManager, turns off asynchronous data loading in Config, turns on verbose logging
 * and runs getSelection. The other public methods are manual probes that can be called from
 * testCase0. Asynchronous calls such as postLogin pair preRequest, a callback that counts down
 * latch, and finishResponse, which waits and rethrows any recorded error.
 */
package com.dranotec.models;

import android.content.UriMatcher;
import android.net.Uri;
import android.test.AndroidTestCase;
import android.util.Log;

import com.dranotec.config.Config;
import com.dranotec.image.RequestManager;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Account.AccountResponseHandler;
import com.dranotec.models.Entity.CategoryDetailList;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.GuessList;
import com.dranotec.models.Entity.Popular;
import com.dranotec.models.Entity.Selection;
import com.dranotec.models.Messages.MessageList;
import com.dranotec.models.User.TagEntityList;
import com.dranotec.models.User.User;
import com.dranotec.utils.LOG;

import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestCase3 extends AndroidTestCase {



    /**
     * Recreated by preRequest for each asynchronous call; callbacks count it down and
     * finishResponse waits on it.
     */
    CountDownLatch latch;
    /**
     * Error recorded by checkResponse so finishResponse can rethrow it on the test thread, where
     * JUnit reports it.
     */
    private Throwable wrong;


    public void testCase0()throws Throwable{
        RequestManager.init(getContext());
        Config.instance().setAsynchronousLoadData(false);
        LOG.setLogLevel(Log.VERBOSE);
        getSelection();

    }



    /**
     * Splits a user-tag URL: group 1 is the numeric user id, group 2 everything after tag/, so a
     * path user/42/tag/shoes prints 42 and shoes. The \/{0} matches zero slashes and adds nothing,
     * and the greedy .+ keeps any trailing slash in group 2. A URL that does not match makes group
     * throw IllegalStateException.
     */
    private Matcher getUserTag(String url)
    {
        Pattern p = Pattern.compile("guoku:\\/\\/user\\/(\\d+)\\/tag\\/(.+)\\/{0}");
        Matcher m = p.matcher(url);

        m.find();
        System.out.println(String.format("%s", m.group(1)));
        System.out.println(String.format("%s", m.group(2)));
        return m;
    }

    private final static int CATEGORY_ID = 1;
    private final static int USER_TAG = 2;
    private final static int USER = 3;
    private final static int ENTITY_ID = 4;
    private final static int URL = 5;
    private int match(String url)
    {
        UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sMatcher.addURI("category", "#", CATEGORY_ID);
        sMatcher.addURI("user", "#", USER);
        sMatcher.addURI("user", "/#/tag/*", USER_TAG);
        sMatcher.addURI("entity", "#", ENTITY_ID);
        int ret = sMatcher.match(Uri.parse(url));

        if (url.startsWith("http://", 0)){
            ret = URL;
        }

        return ret;
    }


    /**
     * Loads category 0 and prints the selection and its first entity's links and title note;
     * getEntity(0) needs at least one loaded entity.
     */
    public void getSelection(){
        Selection selection = new Selection();
        selection.changeCategoryID(0);
        selection.refresh(null);
        System.out.println(String.format("=================%s==============",selection ));
        System.out.println(String.format("=================first links: %s==============",selection.getEntity(0).getLinks () ));
        System.out.println(String.format("=================first entity note: %s==============",selection.getEntity(0)));
        System.out.println(String.format("=================first entity note: %s==============",selection.getEntity(0).getTitleNote () ));


    }

    /**
     * Loads the daily group and prints it and its first entity.
     */
    public void getPopular(){
        Popular popular = new Popular();
        popular.setGroup("daily");
        popular.refresh(null);
        System.out.println(String.format("=================%s==============",popular ));
        System.out.println(String.format("=================%s==============",popular.getEntity(0) ));

    }



    /**
     * Refreshes one entity by id and a GuessList built with 1, printing the list's count and
     * contents.
     */
    public void refreshEntity(){

        Entity entity = new Entity(10104);
        entity.refresh(null);
        System.out.println(String.format("=================%s==============", entity));


        GuessList guess = new GuessList(1);
        guess.refresh(null);
        System.out.println(String.format("=================%s     ==============", guess.count()));
        System.out.println(String.format("=================%s     ==============", guess));
   }



    public void refreshUser(){

    }


    /**
     * Loads the message list and prints several entries picked by index.
     */
    public void refreshMessage(){
        MessageList ml = new MessageList();
        ml.refresh(null);
        System.out.println(String.format("=================%s     ==============", ml));
        System.out.println(String.format("=================%s     ==============", ml.getEntity(9)));
        System.out.println(String.format("=================%s     ==============", ml.getEntity(2)));
        System.out.println(String.format("=================%s     ==============", ml.getEntity(4)));
        System.out.println(String.format("=================%s     ==============", ml.getEntity(7)));
        System.out.println(String.format("=================%s     ==============", ml.getEntity(1)));
        System.out.println(String.format("=================%s     ==============", ml.getEntity(27)));
    }

    /**
     * Refreshes two category lists that differ only in type, both with category 1, user id 3 and
     * sort poke, and prints each.
     */
    public void refreshCategory(){

        CategoryDetailList cel = new CategoryDetailList().setType("entity").setCategoryId(1L).setUserId(3L).setSort("poke");
        cel.refresh(null);
        System.out.println(String.format("=================%s     ==============", cel));
        cel = new CategoryDetailList().setType("userlike").setCategoryId(1L).setUserId(3L).setSort("poke");
        cel.refresh(null);
        System.out.println(String.format("=================%s     ==============", cel));

    }
    public void refreshNew(){
        Home home = new Home();
        home.refresh(null);
        System.out.println(String.format("================= %s     ==============", home.getBanner()));
        System.out.println(String.format("================= %s     ==============", home.getDiscover()));
    }


    /**
     * preRequest must run before signIn so the callback counts down this call's fresh latch;
     * either callback releases it, and await has no timeout, so the test waits until one fires.
     */
    public void postLogin()throws Throwable{
        preRequest();
        Account.Instance().signIn("tester@mail.example", "PASSWORD", new AccountResponseHandler() {
            @Override
            public void onSuccess(int statusCode, User user) {
                latch.countDown();
            }
            @Override
            public boolean onFailure(int statusCode, Throwable error) {
                latch.countDown();
                return super.onFailure(statusCode, error);
            }
        });
        finishResponse();
    }

    /**
     * Refreshes a TagEntityList, then calls loadmore and prints it again to compare the two
     * states.
     */
    public void refreshSocicalList(){

        TagEntityList te = new TagEntityList(3, "淘宝打码");
        te.refresh(null);
        System.out.println(String.format("================= %s     ==============", te));

        te.loadmore(null);
        System.out.println(String.format("================= %s     ==============", te));

    }



    private void checkWrong() throws Throwable {
        if (wrong != null) {
            throw wrong;
        }
    }
    private void preRequest()
    {
        latch = new CountDownLatch(1);
    }
    /**
     * Treats only status 200 as success; any other code logs and stores the error. The latch is
     * counted down in both cases, so finishResponse also returns after a failed call.
     */
    private void checkResponse(int code, Object responseObject, Throwable error){
        switch (code){
            case 200:
                System.out.println(String.format("%s",responseObject));
                break;
            default:
                LOG.e("dranotec.api", error);
                this.wrong = error;
                break;
        }
        latch.countDown();
    }
    /**
     * Waits for the latch, then rethrows any stored error; an interrupt is only printed, and the
     * error check still runs.
     */
    private void finishResponse() throws Throwable{
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        checkWrong();
    }

}
