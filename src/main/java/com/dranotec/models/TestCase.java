/*
 * Runs the app's network-backed models against a live server from an Android instrumentation test.
 * Setup initialises the request queue, turns asynchronous loading off and raises logging to
 * verbose; image work also builds an in-memory image cache. Each scenario calls refresh or
 * loadmore on a model (selection, popular list, entity, note, user lists) with a handler whose
 * success branch asserts the returned type, then reads counts or fields straight from the model.
 * Those reads only make sense if loading has finished before the call returns, which is why
 * synchronous mode is set first. The user-relation checks read the current user from
 * Account.getMe(); loginAndWait signs in and, in synchronous mode, blocks on a latch until a
 * sign-in callback fires.
 */
package com.dranotec.models;

import android.graphics.Bitmap;
import android.test.AndroidTestCase;
import android.util.Log;

import com.dranotec.config.Config;
import com.dranotec.config.URLs;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.image.RequestManager;
import com.dranotec.models.Account.Account;
import com.dranotec.models.Account.AccountResponseHandler;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.Popular;
import com.dranotec.models.Entity.Selection;
import com.dranotec.models.Note.Note;
import com.dranotec.models.NoteComment.Comment;
import com.dranotec.models.User.Fans;
import com.dranotec.models.User.Following;
import com.dranotec.models.User.User;
import com.dranotec.models.User.UserCenter;
import com.dranotec.models.User.UserList;
import com.dranotec.models.User.UserParser;
import com.dranotec.models.User.sub.UserLiked;
import com.dranotec.models.User.sub.UserNoted;
import com.dranotec.models.User.sub.UserTag;
import com.dranotec.ui.widget.GKNetworkImageView;
import com.dranotec.utils.LOG;
import com.dranotec.utils.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * Extends AndroidTestCase so getContext() supplies the Context that RequestManager, the image
 * cache and the image view need. The JUnit 3 runner behind AndroidTestCase picks up only public
 * methods whose names start with test, so testCaseToJson runs by itself. The other public
 * scenarios run only when called directly or through ttestCase100 and ttestCase1.
 */
public class TestCase extends AndroidTestCase{

    /**
     * Disk cache budget of 10 MiB (10 * 1024 * 1024 = 10,485,760 bytes), handed to init together
     * with the MEMORY cache type below.
     */
    private static int DISK_IMAGECACHE_SIZE = 10 * 1024 * 1024;
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int DISK_IMAGECACHE_QUALITY = 100;  //PNG is lossless so quality is ignored but must be provided
	
    /**
     * Sets up the ImageCacheManager singleton, with the package code path as the cache location.
     * It must run before getImageLoader() is called in testCaseToJson.
     */
    private void createImageCache(){
    	
        ImageCacheManager.instance().init( 
        		this.getContext(), 
                this.getContext().getPackageCodePath() 
                , DISK_IMAGECACHE_SIZE 
                , DISK_IMAGECACHE_COMPRESS_FORMAT
                , DISK_IMAGECACHE_QUALITY
                , ImageCacheManager.CacheType.MEMORY
                );
    
    }
    
	
	
    /**
     * Loads two remote images into a GKNetworkImageView through the shared image loader. It then
     * keeps the thread alive so the downloads can complete; nothing is asserted.
     */
    public void testCaseToJson() 
            throws JsonGenerationException, JsonMappingException, IOException{
    	
        // Same setup sequence as the other scenarios. Here it is followed by createImageCache,
        // whose loader the image view uses below.
        RequestManager.init(this.getContext());
        Config.instance().setAsynchronousLoadData( false);
        
        LOG.setLogLevel(Log.VERBOSE);

        createImageCache();
    	
    	
        GKNetworkImageView image = new GKNetworkImageView(this.getContext());
        image.setNeedResetImageRes(false);
        
        
        image.setImageUrl("http://gd4.alicdn.com/bao/uploaded/i4/15658029852399841/T1j75WFcJdXXXXXXXX_!!0-item_pic.jpg_310x310.jpg", ImageCacheManager.instance().getImageLoader());
        image.setImageUrl("http://imgcdn.shop.example/avatar/small_195907_7459c13b806054c8ae6159f844c04e7a.JPG", ImageCacheManager.instance().getImageLoader());
        try {
            // Sleeps 100,000 ms (100 s) so image loading can finish before the method returns. An
            // interrupt only prints the stack trace and ends the wait early.
            Thread.sleep(100000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
	

	
    /**
     * Rewrites an image URL's size suffix, then selects environment 0 and runs pokeNote with
     * synchronous loading.
     */
    public void ttestCase100(){
    	
        String url = "http://img04.taobaocdn.com/bao/uploaded/i4/16197028309043309/T1wPaWFnXfXXXXXXXX_!!0-item_pic.jpg_310x310.jpg";
        
        // Matches an underscore, a width, the letter x, a height and .jpg, for example
        // _310x310.jpg. The unescaped dot matches any single character.
        Pattern p = Pattern.compile("_\\d+x\\d+.jpg");  
        Matcher m = p.matcher(url);
        // replaceFirst changes only the first match, so a URL ending in _310x310.jpg ends in
        // _100x100.jpg afterwards.
        url = m.replaceFirst(String.format("_%sx%s.jpg",100,100));
    	
        RequestManager.init(this.getContext());
        Config.instance().setAsynchronousLoadData( false);
        
        LOG.setLogLevel(Log.VERBOSE);
        // Selects server environment 0 before pokeNote sends its requests; ttestCase1 uses
        // environment 1 instead.
        URLs.changeEnvoriment(0);
        pokeNote();
    }
    

	
    /**
     * Runs getSelection against environment 1 with synchronous loading, so its count checks see
     * loaded data.
     */
    public void ttestCase1(){
    	
        RequestManager.init(this.getContext());
        Config.instance().setAsynchronousLoadData( false);
        LOG.setLogLevel(Log.VERBOSE);
        URLs.changeEnvoriment(1);
        getSelection();
    }
    
    
    
    /**
     * Feeds user dictionaries into the UserCenter singleton: two through the array method, then
     * two one at a time. It prints the size after each batch, then the whole map and the entries
     * looked up by ids 2 and 3.
     */
    public void ttestCaseBaseCenter(){
    	
    	UserCenter uc = UserCenter.instance();
    	
    	ArrayList<Object> list=  new ArrayList<Object>();
    	HashMap<String,Object> map =  new HashMap<String,Object>();
    	
    	// Each map carries only user_id, and each save call gets a fresh UserParser.
    	map.put("user_id", 0);
    	list.add( map);
    	
    	map =  new HashMap<String,Object>();
    	map.put("user_id", 1);
    	list.add( map);
    	
    	
    	uc.saveToCenterFromDictionaryArray(list, new UserParser());
    	
    	 System.out.println( String.format("uc.size():%s", uc.size()));
    	    	
    	map =  new HashMap<String,Object>();
    	map.put("user_id", 2);
    	uc.saveToCenterFromDictionary(map, new UserParser());
    	
    	
    	map =  new HashMap<String,Object>();
    	map.put("user_id", 3);
    	uc.saveToCenterFromDictionary(map, new UserParser());
    	
    	 System.out.println( String.format("uc.size():%s", uc.size()));
    	 
    	 System.out.println( String.format("uc.getMap():%s", uc.getCenterMap()));
    	 // getEntityById takes a long, hence the 2L and 3L literals matching the user_id values
    	 // saved above.
    	 System.out.println( String.format("uc.:%s", uc.getEntityById(2L)));
    	 System.out.println( String.format("uc.:%s", uc.getEntityById(3L)));
    	
    }
    
    
    /**
     * Registers a random account. nextInt(10000) gives 0 to 9999, so a draw of 42 yields the
     * nickname testuser42 and a matching email; two runs can draw the same number.
     */
    private void register(){
    	
    	int i = new Random().nextInt(10000);
    	String email = String.format("testuser%s@mail.example", i);
    	String nickname = String.format("testuser%s", i);
    	// String.format with no arguments returns the pattern unchanged.
    	String password = String.format("PASSWORD_PLACEHOLDER");
    	
    	Account.Instance().register(nickname, email, password,new AccountResponseHandler() {
			
			@Override
			public boolean onFailure(int statusCode, Throwable error) {
				return true;
			}
			
			@Override
			public void onSuccess(int statusCode, User user) {
				System.out.println( String.format("%s", user));
			}
		} );
    }
    
	/**
	 * Loads the follower and following lists for uid, each with refresh followed by loadmore. All
	 * four calls report to one handler that asserts a UserList and prints its count and items.
	 */
	private void getSocialUserList(long uid){
		
		GKResponseHandler userListHandler =new  GKResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Object object) {
				
				Utility.Assert(object instanceof UserList);
				UserList userList = (UserList)object;
				
				
				System.out.println(String.format("==========UserList:%s", userList.count()));
				Utility.printlnList("UserList", userList.iterator());
				
				
			}
			@Override
			public boolean onFailure(int statusCode, Throwable error) {
				return true;
			}
		};
		Fans fans = new Fans(uid);
		fans.refresh(userListHandler);
		fans.loadmore(userListHandler);
		
		Following follow = new Following(uid);
		follow.refresh(userListHandler);
		follow.loadmore(userListHandler);
	}
    
    /**
     * Refreshes the given user and prints it on success. loadmore is then called with no handler,
     * so its outcome is not reported here.
     */
    private void getUserDetail(final User user){
    	user.refresh(new GKResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Object object) {
				System.out.println( String.format("====getUserDetail:%s",user));
			}
			@Override
			public boolean onFailure(int statusCode, Throwable error) {
				return true;
			}
		});
    	user.loadmore(null);
    	
    }
    
    /**
     * For each category in selections (only 0 here) it refreshes a Selection, asserts it is
     * non-empty and logs its entities. It then calls loadmore and repeats the same checks on the
     * same object.
     */
    public void getSelection(){
    	
    	int[] selections = {0};
    	
    	Selection sel = new Selection(0);
    	for ( int i : selections) {
    		
    		sel.changeCategoryID( selections[i]);
    		
    		sel.refresh(new GKResponseHandler() {
    			
    			@Override
    			public void onSuccess(int statusCode, Object object) {
    				Utility.Assert(null != object);
    				Utility.Assert(object instanceof Selection);
    				
    			}
    			
    			@Override
    			public boolean onFailure(int statusCode, Throwable error) {
    				return true;
    			}
    		});
    		
    		// count() is read straight after refresh, relying on the synchronous mode set by the
    		// caller (ttestCase1).
    		LOG.d("dranotec.testcase", String.format("count:%s", sel.count()));
    		Utility.Assert(sel.count() > 0);
    		
    		Iterator<Entity> itr = sel.iterator();
    		while (itr.hasNext())
    			LOG.v("dranotec.testcase", String.format("Entity:%s", itr.next()));

    		LOG.d("dranotec.testcase", String.format("=========================="));
    		sel.loadmore(new GKResponseHandler() {
    			
    			@Override
    			public void onSuccess(int statusCode, Object object) {
    				Utility.Assert(null != object);
    				Utility.Assert(object instanceof Selection);
    				
    			}
    			
    			@Override
    			public boolean onFailure(int statusCode, Throwable error) {
    				return true;
    			}
    		});
    		
    		LOG.d("dranotec.testcase", String.format("count:%s", sel.count()));
    		Utility.Assert(sel.count() > 0);
    		
    		itr = sel.iterator();
    		while (itr.hasNext())
    			LOG.v("dranotec.testcase", String.format("Entity:%s", itr.next()));

    		LOG.d("dranotec.testcase", String.format("=========================================="));
    		 
    	}
    	
    	
    }
    
    
    /**
     * Same pattern as getSelection, applied to Popular with the group "daily". loadmore is called
     * without a handler and its result is not checked.
     */
    public void getPopular(){
    	
    	Popular po  = new Popular();
    	String[] selections = {"daily"};
    	
    	for ( String str : selections) {
    		po.setGroup(str);
    		po.refresh(new GKResponseHandler() {
    			
    			@Override
    			public void onSuccess(int statusCode, Object object) {
    				Utility.Assert(null != object);
    				Utility.Assert(object instanceof Popular);
    			}
    			
    			@Override
    			public boolean onFailure(int statusCode, Throwable error) {
    				return true;
    			}
    		});
    		
    		LOG.d("dranotec.testcase", String.format("count:%s", po.count()));
    		Utility.Assert(po.count() > 0);
    		
    		Iterator<Entity> itr = po.iterator();
    		while (itr.hasNext())
    			LOG.v("dranotec.testcase", String.format("Entity:%s", itr.next()));

    		po.loadmore(null);
    		LOG.d("dranotec.testcase", String.format("=========================================="));
    		 
    	}
    	
    	
    }
    
    
    /**
     * Refreshes the popular list and takes its first entity, then refreshes that entity to get its
     * notes. It pokes the first note and compares the poker count before and after.
     */
    public void pokeNote(){
    	
    	Popular po  = new Popular();
    	po.refresh(null);
    	  
    	// Index 0 assumes the popular list loaded at least one entity during refresh(null).
    	Entity en = po.getEntity(0);
    	en.refresh(null);
    	
    	ArrayList<com.dranotec.models.Note.Note>list = en.getNotesList();
    	Utility.Assert(list.size() > 0);
    	Note note = list.get(0);
    	
    	// Snapshot taken before pokeMe so the count can be compared once the handler has run.
    	long poker = note.getPokerCount();
    	
    	note.pokeMe(new GKResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Object object) {
				Utility.Assert(null != object);
				Utility.Assert(object instanceof com.dranotec.models.Note.Note);
			}

			@Override
			public boolean onFailure(int statusCode, Throwable error) {

				return true;
			}
		});
    	
    	LOG.i("dranotec.testcase", String.format("%s, %s", poker, note.getPokerCount()));
    	// Requires only that the count did not drop. It passes if the poke raised it from 5 to 6,
    	// and also if it stayed at 5.
    	Utility.Assert(poker <= note.getPokerCount());
    }
    
    
    
    /**
     * Edits the fixed note 250592 of entity 122523 with a text ending in a random number from 0 to
     * 999. It then checks that the note's text equals what was sent.
     */
    public void editNote(){
    	

    	Note note = new Note(250592L);
    	note.set("entity_id", 122523L);
    	
    	// The random suffix makes the text differ from the previous run's in most cases, so the
    	// equality check below reflects this edit.
    	String con = "\u4ec7\u4eba\u5feb\u6765\u9001\u6211\u8fd9\u4e2a\uff01\uff01\uff01\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566"+new Random().nextInt(1000);
    	
    	note.editContent( con ,  new GKResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Object object) {
				Utility.Assert(null != object);
				Utility.Assert(object instanceof Note);
			}
			
			@Override
			public boolean onFailure(int statusCode, Throwable error) {
				return true;
			}
		});
    	
    	Utility.Assert(con.equals(note.getNoteText()));
    	
    }
    
    
    
    /**
     * Refreshes an entity by id, prints it, then requests further data with no handler.
     */
    public void getEntityId( long eid){
    	
    	Entity en = new Entity( eid);
    	en.refresh(new GKResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Object object) {
			}
			
			@Override
			public boolean onFailure(int statusCode, Throwable error) {
				return true;
			}
		});
    	
    	System.out.println( String.format("entity:%s", en));
    	en.loadmore(null);
    }
    
    
    
    
    /**
     * Refreshes a note and prints its comment list, then requests more comments with no handler.
     */
    public void getNote( long nid){
    	
    	Note note = new Note( nid);
    	note.refresh(null);
    	
    	Utility.printlnList("Note", note.getCommentList().iterator());
    	
    	note.loadmore(null);
    	
    }
    
    

    
    
    /**
     * Picks a random category, loads two pages of it and toggles the like on a random entity. It
     * asserts that the state flipped and the count moved by exactly one, then refreshes the entity
     * and comments on its title note.
     */
    public void creteNote(){
    	
    	Random ran = new Random();
		// nextInt(11) gives a category id from 0 to 10 inclusive.
		Selection sel = new Selection(ran.nextInt(11));
		    	
    	sel.refresh(new GKResponseHandler() {
    		
    		@Override
    		public void onSuccess(int statusCode, Object object) {
    			Utility.Assert(null != object);
    			Utility.Assert(object instanceof Selection);
    		}
    		
    		@Override
    		public boolean onFailure(int statusCode, Throwable error) {
    			return true;
    		}
    	});
    	
    	sel.loadmore(  new GKResponseHandler() {
    		
    		@Override
    		public void onSuccess(int statusCode, Object object) {
    			Utility.Assert(null != object);
    			Utility.Assert(object instanceof Selection);
    		}
    		
    		@Override
    		public boolean onFailure(int statusCode, Throwable error) {
    			return true;
    		}
    	});
    	
    	
		LOG.v("dranotec.testcase", String.format("count:%s", sel.count()));
		
		// nextInt throws IllegalArgumentException when count() is 0, so at least one entity must
		// have loaded. With 25 entities the index is 0 to 24, and the assert below holds.
		int  index =  ran.nextInt( sel.count());
		Utility.Assert(sel.count() > index);
    	
    	Entity en = sel.getEntity(index);
    	
    	// Captured before changeLike. A liked entity with 7 likes should become unliked with 6,
    	// and an unliked one with 7 should become liked with 8; abs(difference) == 1 covers both
    	// directions.
    	boolean isLiked = en.isLiked();
    	long likedCount =  en.getLikedCount();
    	
    	en.changeLike( new GKResponseHandler() {
    		
    		@Override
    		public void onSuccess(int statusCode, Object object) {
    			Utility.Assert(null != object);
    			Utility.Assert(object instanceof Entity);
    		}
    		
    		@Override
    		public boolean onFailure(int statusCode, Throwable error) {
    			return true;
    		}
    	});
    	
    	Utility.Assert(isLiked != en.isLiked());
        Utility.Assert(Math.abs(en.getLikedCount()-likedCount) == 1);
    	
    	// Refreshed after the like change, before the title note is read from the entity.
    	en.refresh(new GKResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Object object) {
				
				Utility.Assert(null != object);
				Utility.Assert(object instanceof Entity);
			}
			
			@Override
			public boolean onFailure(int statusCode, Throwable error) {
				return true;
			}
		});
    	
    	Note note = en.getTitleNote();
    	
    	LOG.i("dranotec.testcase", String.format("note.getCommentCount():%s", note.getCommentCount()));
    	// If the note has comments, they are fetched and the first one gets a reply, using its
    	// comment id and its creator's id. Otherwise a comment is posted directly on the note.
    	if( note.getCommentCount() > 0){
    		note.getComment(new GKResponseHandler() {
    			
    			@Override
    			public void onSuccess(int statusCode, Object object) {
    				Utility.Assert(null != object); 
    				Utility.Assert(object instanceof Note);
    				
    				
    				Note nt = (Note)object;
    				
    				// reply to the first comment of the note
    				ArrayList<Comment> list = nt.getCommentList();
    				Comment com = list.get(0);
    				long id =com.getCommentId();
    				nt.createComment(id,com.getCreator().getId(),"\u5440\u5440\u5440\u5440\u5440\u5440\u5440\u5440\u5440\u5440\u5440\u5440\u5440\u5440\u5440\u5440\u5440",null);
    				
    			}
    			
    			@Override
    			public boolean onFailure(int statusCode, Throwable error) {
    				return true;
    			}
    		});
    	}
    	else{
    		// This overload has no comment or user ids and is used when there is nothing to reply
    		// to. No handler is passed.
    		note.createComment("\u7576\u7576\u7576\u7576\u7576\u7576\u7576\u7576\u7576\u7576\u7576\u7576",null);
    	}
    	
    	
    }

    /**
     * Compares the signed-in user's liked count with what UserLiked returns page by page. The
     * checks assume a page holds 30 items.
     */
    public void getUserRelationLiked(){
    	
    	Account ac = Account.Instance();
    	User user = ac.getMe();
      	LOG.i( "dranotec.testcase", String.format("%s", user.toString()));
      	long count =user.getLikedCount();
    	
    	
    	// Built for the same user whose liked count was read above, so the two numbers describe
    	// one account.
    	UserLiked un = new UserLiked( Account.Instance().getMe().getId());   	
    	
    	un.refresh(null);
    	  	  	
    	int num = un.count();
    	
    	System.out.println( String.format("=================UserRelation count:%s", un.count()));
    	Utility.printlnList("UserRelation", un.iterator()); 	
    	
    	// Worked values: a liked count of 45 gives 30 after refresh and 30 + 45 % 30 = 45 after
    	// loadmore. A count of 75 gives 30, then 60. A count of 12 gives 12, with no second page.
    	// At exactly 30, the second check expects 30 + 0 = 30.
    	if( count >= 30){
    	    Utility.Assert(num == 30);
    	    un.loadmore( new GKResponseHandler() {
        		
        		@Override
        		public void onSuccess(int statusCode, Object object) {
        			Utility.Assert(null != object);
        			Utility.Assert(object instanceof UserLiked);
        		}
        		
        		@Override
        		public boolean onFailure(int statusCode, Throwable error) {
        			return true;
        		}
        	});
    	    
    	    num = un.count();
    	    
    	    if( count >= 60){
    	    	Utility.Assert(num == 60);
    	    }
    	    else{
    	        Utility.Assert( num == 30+ (count % 30));
    	    }
    	    
    	    
    	    System.out.println( String.format("=================UserRelation count:%s", un.count()));
        	Utility.printlnList("UserRelation", un.iterator()); 	
    		
    	}
    	else{
    		Utility.Assert( num == count);
    	}
    	
    }
    
    
    
/**
 * Same page checks as getUserRelationLiked, measured against getPostEntityNotes for the UserNoted
 * list.
 */
public void getUserRelationNote(){
    	
    	Account ac = Account.Instance();
    	User user = ac.getMe();
      	LOG.i( "dranotec.testcase", String.format("%s", user.toString()));
      	long count =user.getPostEntityNotes();
    	
    	
    	UserNoted un = new UserNoted( ac.getMe().getId());   	
    	
    	un.refresh( new GKResponseHandler() {
    		
    		@Override
    		public void onSuccess(int statusCode, Object object) {
    			Utility.Assert(null != object);
    			Utility.Assert(object instanceof UserNoted);
    		}
    		
    		@Override
    		public boolean onFailure(int statusCode, Throwable error) {
    			return true;
    		}
    	});
    	  	  	
    	int num = un.count();
    	
    	System.out.println( String.format("=================UserRelation count:%s", un.count()));
    	Utility.printlnList("UserRelation", un.iterator()); 	
    	
    	// For example, 59 notes give 30 after refresh and 30 + 29 = 59 after loadmore; 60 or more
    	// give 30, then 60.
    	if( count >= 30){
    	    Utility.Assert(num == 30);
    	    un.loadmore( new GKResponseHandler() {
        		
        		@Override
        		public void onSuccess(int statusCode, Object object) {
        			Utility.Assert(null != object);
        			Utility.Assert(object instanceof UserNoted);
        		}
        		
        		@Override
        		public boolean onFailure(int statusCode, Throwable error) {
        			return true;
        		}
        	});
    	    
    	    num = un.count();
    	    
    	    if( count >= 60){
    	    	Utility.Assert(num == 60);
    	    }
    	    else{
    	        Utility.Assert( num == 30+ (count % 30));
    	    }
    	    
    	    
    	    System.out.println( String.format("=================UserRelation count:%s", un.count()));
        	Utility.printlnList("UserRelation", un.iterator()); 	
    		
    	}
    	else{
    		Utility.Assert( num == count);
    	}
    	
    }


/**
 * Same page checks against getTags() for the UserTag list. It also logs the whole UserTag and
 * prints the loaded and expected numbers before the second-page assert.
 */
public void getUserRelationTag(){
	
	Account ac = Account.Instance();
	User user = ac.getMe();
  	LOG.i( "dranotec.testcase", String.format("%s", user.toString()));
  	long count =user.getTags();
	
	
	UserTag un = new UserTag( ac.getMe().getId());   	
	
	un.refresh( new GKResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Object object) {
			Utility.Assert(null != object);
			Utility.Assert(object instanceof UserTag);
		}
		
		@Override
		public boolean onFailure(int statusCode, Throwable error) {
			return true;
		}
	});
	  	  	
	int num = un.count();
	
	LOG.i( "dranotec.testcase", String.format("%s", un));
	
	System.out.println( String.format("=================UserRelation count:%s", un.count()));
	Utility.printlnList("UserRelation", un.iterator()); 	
	
	if( count >= 30){
	    Utility.Assert(num == 30);
	    un.loadmore( new GKResponseHandler() {
    		
    		@Override
    		public void onSuccess(int statusCode, Object object) {
    			Utility.Assert(null != object);
    			Utility.Assert(object instanceof UserTag);
    		}
    		
    		@Override
    		public boolean onFailure(int statusCode, Throwable error) {
    			return true;
    		}
    	});
	    
	    num = un.count();
	    
	    // Prints the loaded count next to the user's total, so a mismatch is visible before the
	    // assert below.
	    System.out.println( String.format("%s %s", num, count));
	    if( count >= 60){
	    	Utility.Assert(num == 60);
	    }
	    else{
	        Utility.Assert( num == (30+ (count % 30)));
	    }
	    
	    
	    System.out.println( String.format("=================UserRelation count:%s", un.count()));
    	Utility.printlnList("UserRelation", un.iterator()); 	
		
	}
	else{
		Utility.Assert( num == count);
	}
	
}
    
    


    /**
     * Signs in with the fixed test credentials through the blocking variant below.
     */
    private void loginAndWait(){
    	loginAndWait("user@mail.example" , "PASSWORD_PLACEHOLDER");
    }   
    
    
      /**
       * The latch starts at one and either callback counts it down in synchronous mode, so await
       * returns after success or failure. In asynchronous mode neither callback touches the latch,
       * and the method returns without waiting.
       */
      public void loginAndWait( String str, String pwd){
    	CountDownLatch latch = new CountDownLatch(1);
    	// in synchronous mode, block until the sign-in callback has run
    	Account.Instance().signIn(str, pwd, new AccountResponseHandler() {

			@Override
			public void onSuccess(int statusCode, User user) {
				if (Config.instance().isAsynchronousLoadData() == false)
					latch.countDown();		
			}
			
			@Override
			public boolean onFailure(int statusCode, Throwable error) {
				// Runs the base handler's failure handling before the latch is released.
				super.onFailure(statusCode, error);
				if (Config.instance().isAsynchronousLoadData() == false)
					latch.countDown();
				return true;
			}
		});
    	
    	try {
    		// Checked again here: in asynchronous mode the callbacks skip countDown, so waiting
    		// would never end.
    		if (Config.instance().isAsynchronousLoadData() == false)
    			latch.await();
		} catch (InterruptedException e) {
			// An interrupt ends the wait early, and the sign-in may still be in progress when the
			// method returns.
			e.printStackTrace();
		}
    }
}
