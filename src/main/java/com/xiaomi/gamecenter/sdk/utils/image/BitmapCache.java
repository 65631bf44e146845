/*
 * Caches bitmaps under a key made from their URL, both in an LruCache holding up to a tenth of the
 * heap and as PNG files in an Image_Cache directory. A journal file in that directory holds "key &
 * millis" lines, and the lastAccess map mirrors it. Lookups consult that map to decide whether a
 * disk copy exists. initCache must run on the instance from getInstance before use: it builds the
 * memory cache, picks the directory and compacts the journal, and it halves the files when the
 * directory passes 1 MB. Each method first offers the call to the patch hook and returns the
 * hook's result if it matches.
 */
package com.xiaomi.gamecenter.sdk.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

public class BitmapCache {
	
	// Hot-patch hook; when a patch handles a call, its result is returned instead of running the body.
	public static PatchBridge patchRedirect;
	
	/**
	 * Volatile so that double-checked locking in getInstance never lets another thread see a
	 * partly built instance.
	 */
	private static volatile BitmapCache instance;
    private LruCache<String, Bitmap> memoryCache;
    
    /**
     * Gates isInMemory and cacheBitmap; getFromMemory itself does not check it.
     */
    private boolean memoryCacheEnabled = true;
    
    /**
     * Null until initCacheDir succeeds, and reset to null when the directory cannot be made;
     * loadFromDisk then returns null.
     */
    private File cacheDir = null;
    private File jounalFile = null;
    
    /**
     * Maps each cache key to its last access time as a decimal millisecond string; created in
     * initCacheDir.
     */
    private Map<String, String> lastAccess;
    
    private BitmapCache(){};
    
    public static BitmapCache getInstance(){
    	PatchResult patchResult = PatchRuntime.invoke(new Object[0], null, patchRedirect, true, 1897,
    			new Class[0], BitmapCache.class);
    	if(patchResult.matched){
    		return (BitmapCache) patchResult.value;
	    }
    	if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }
    private void initCacheDir(Context context){
    	 if (PatchRuntime.invoke(new Object[]{context}, this, patchRedirect, false, 1905,
    			 new Class[]{Context.class}, void.class).matched) {
    			return;
    		}
    	String cacheRoot= getCacheRoot(context);
    	if(TextUtils.isEmpty(cacheRoot)){
    		Logger.error("MiGameImgLoader", "Cache file path null!!!");
    		return;
    	}
    	cacheDir = new File(cacheRoot, "/Image_Cache");
    	Logger.info("MiGameImgLoader", "Cache dir path:" + cacheDir.getPath());
        boolean existAfter = cacheDir.exists();
        // Built before the directory checks, so isInJournal and appendJournal have a map even when
        // mkdirs fails.
        if(lastAccess == null){
			lastAccess = new HashMap<String, String>();
        }
        // A freshly made directory gets its empty journal here, so appends are kept; one that
        // already existed has its journal read.
        if (!existAfter) {
            existAfter = cacheDir.mkdirs();
            if (existAfter) {
                readJournal();
            }
        } else {
    	        readJournal();
        }
        
        if (!existAfter) {
            cacheDir = null;
            Logger.error("MiGameImgLoader", "Cache file creation failed !!!");
        }
    }
    
    private void putInMemory(String key, Bitmap bitmap){
    	if (PatchRuntime.invoke(new Object[]{key,bitmap}, this, patchRedirect, false, 1911,
    			new Class[]{String.class, Bitmap.class}, void.class).matched) {
 			return;
 		}
    	if(memoryCache != null && bitmap != null){
    		memoryCache.put(key, bitmap);
    	}
    }
    
    private String getCacheRoot(Context context){
    	PatchResult patchResult = PatchRuntime.invoke(new Object[]{context}, this, patchRedirect, false, 1913,
    			new Class[]{Context.class}, String.class);
    	if(patchResult.matched){
    		return (String) patchResult.value;
    	}
     	String cacheRootPath = null;
     	File filesDir;
         // The app's external files directory is used when storage is mounted or is not removable;
         // getExternalFilesDir may still return null, which leads to the fixed fallback below.
         if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                 || !Environment.isExternalStorageRemovable()) {
             filesDir = context.getExternalFilesDir(null);
         } else {
             filesDir = context.getFilesDir();
         }
         if(filesDir != null){
        	 cacheRootPath = filesDir.getPath();
         }
         if(TextUtils.isEmpty(cacheRootPath)){
        	 cacheRootPath = "data/data/" + context.getPackageName() + "/cache/image_manager_disk_cache";
         }
         return cacheRootPath;
    }
    
    private void saveToDisk(String key, Bitmap bitmap){
    	if (PatchRuntime.invoke(new Object[]{key,bitmap}, this, patchRedirect, false, 1912,
    			new Class[]{String.class, Bitmap.class}, void.class).matched) {
 			return;
 		}
    	// The file name is the cache key itself; URL-safe Base64 contains no '/', so the file sits
    	// directly in cacheDir.
    	File effFile = new File(cacheDir,key);
    	FileOutputStream fop = null;
    	try {
			fop = new FileOutputStream(effFile);
			// PNG is lossless, so the quality value of 100 is ignored by the encoder.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fop);
			fop.flush();
			// The journal line follows the write, and an IOException skips it, so trimDisk would
			// later delete such a file as unjournaled.
			appendJournal(key);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fop != null){
				try {
					fop.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }

    private void initMemory(){
    	if(PatchRuntime.invoke(new Object[0], this, patchRedirect, false, 1904,
    			new Class[0], void.class).matched){
    		return;
	    }
    	// Budget is in KB to match BitmapLruCache.sizeOf; e.g. a 256 MB heap gives 262144 KB, and
    	// a tenth of that is 26214 KB.
    	int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
    	Logger.trace("MiGameImgLoader");
        int cacheSize = maxMemory / 10;
        memoryCache = new BitmapLruCache(this, cacheSize);
    }
    
    private boolean isInMemory(String key){
    	PatchResult patchResult = PatchRuntime.invoke(new Object[]{key}, this, patchRedirect, false, 1907,
    			new Class[]{String.class}, boolean.class);
    	if(patchResult.matched){
  		return (Boolean) patchResult.value;
   		}
    	if(memoryCache == null || !memoryCacheEnabled){
    		return false;
    	}
    	// LruCache.get also marks the entry as most recently used, so this check affects eviction
    	// order.
    	return memoryCache.get(key) != null;
    }
    
    private Bitmap getFromMemory(String key){
    	PatchResult patchResult = PatchRuntime.invoke(new Object[]{key}, this, patchRedirect, false, 1908,
    			new Class[]{String.class}, Bitmap.class);
    	if(patchResult.matched){
  		return (Bitmap) patchResult.value;
   		}
    	// Callers reach this only after isInMemory has confirmed the entry and the enabled flag.
    	if(memoryCache == null ){
    		return null;
    	}
    	Logger.info("MiGameImgLoader", "Load from memory");
    	return memoryCache.get(key);
    }
    
    private void readJournal(){
    	if(PatchRuntime.invoke(new Object[0], this, patchRedirect, false, 1906,
    			new Class[0], void.class).matched){
  		return;
   		}
    	jounalFile = new File(cacheDir, "journal");
    	if (!jounalFile.exists()) {
			try {
				// A fresh journal means nothing is recorded yet, so compaction and the size check
				// are skipped and lastAccess stays empty.
				jounalFile.createNewFile();
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    ArrayList<String> cache = new ArrayList<String>();
	    // The listing includes the journal file itself.
	    String[] cachefileName = cacheDir.list();
	
	    for(String name : cachefileName){
	    	cache.add(name);
	    }
	    if(jounalFile.exists()){
	    	BufferedReader reader= null;
	    	FileOutputStream fop = null;
	    	try {
	    		reader = new BufferedReader(new FileReader(jounalFile));
	    		String line = null;
	    		while((line = reader.readLine()) != null){
	    			// A line cut short before its time, e.g. by a kill mid-append, is skipped.
	    			String[] ks = line.split(" & ");
	    			// Only keys whose file still exists are kept; later lines overwrite earlier
	    			// ones, so "a & 100" then "a & 250" leaves a mapped to 250.
	    			if(ks.length > 1 && cache.contains(ks[0])){
	    			   lastAccess.put(ks[0], ks[1]);
	    			}
	    		}
	    		cache.clear();
	    		// Opened without append, which truncates the journal to one line per live key.
	    		fop = new FileOutputStream(jounalFile);
	    		StringBuffer sb = new StringBuffer();
	    		for(Map.Entry<String, String> entry : lastAccess.entrySet()){
	    			sb.append(entry.getKey() + " & " + entry.getValue() + "\n");
	    		}
	    		fop.write(sb.toString().getBytes());
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}finally{
	    		try {
	    			if(reader != null){
	    				reader.close();
	    			}
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    		try {
	    			if(fop != null){
	    				fop.close();
	    			}
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
	    long dirSize = 0;
	    // Runs whether or not the journal could be read.
	    for(File file : cacheDir.listFiles()){
	    	dirSize += file.length();
	    }
	    Logger.info("MiGameImgLoader", "DiskCache size :"+dirSize);
	    // The threshold is 1 MB; the directory total includes the journal file itself.
	    if(dirSize > 1024 * 1024){
	    	trimDisk();
	    }
    }
    
    private void trimDisk(){
    	if (PatchRuntime.invoke(new Object[0], this, patchRedirect, false, 1916,
    			new Class[0], void.class).matched) {
 			return;
 		}
    	TreeMap<Long, String> treeMap = new TreeMap<Long, String>();
    	String[] strings = cacheDir.list();
    	// Files with no journal entry are deleted first, as trimDisk cannot date them.
    	for(String key : strings){
    		if("journal".equals(key)){
    			continue;
    		}
    		if(!lastAccess.containsKey(key)){
    			File file = new File(cacheDir, key);
    			file.delete();
    		}
    	}
    	for(Map.Entry<String, String> entry : lastAccess.entrySet()){
    		// The TreeMap orders keys by timestamp ascending; keys sharing the same millisecond
    		// collapse to one map entry, and the last one put wins.
    		treeMap.put(Long.parseLong(entry.getValue()),entry.getKey());
    	}
    	// Drop the older half of the journaled entries.
    	LinkedList<String> list = new LinkedList<String>();
    	// Integer halving: 5 dated entries remove 2, and a single entry removes none.
    	int size =  treeMap.size()/2;
    	for(long stamp : treeMap.keySet()){
    		if(size <= 0){
    			break;
    		}
    		list.add(treeMap.get(stamp));
    		size--;
    	}
    	treeMap.clear();
    	for(String key : list){
    		File file = new File(cacheDir, key);
    		Logger.info("MiGameImgLoader", "Delete cache:" + key);
    		file.delete();
    		// The journal file is not rewritten here; lines for deleted keys drop out at the next
    		// readJournal because their files no longer exist.
    		lastAccess.remove(key);
    	}
    	list.clear();
    }
   
    private boolean isInJournal(String key){
    	PatchResult patchResult = PatchRuntime.invoke(new Object[]{key}, this, patchRedirect, false, 1909,
    			new Class[]{String.class}, boolean.class);
    	if(patchResult.matched){
  		return (Boolean) patchResult.value;
   		}
    	// Null until initCacheDir runs.
    	if(lastAccess != null){
    		return lastAccess.containsKey(key);
    	}
    	return false;
    }
    
    private String toCacheKey(String ulr){
    	PatchResult patchResult = PatchRuntime.invoke(new Object[]{ulr}, this, patchRedirect, false, 1914,
    			new Class[]{String.class}, String.class);
    	if (patchResult.matched) {
 			return (String) patchResult.value;
 		}
    	// URL_SAFE swaps '+' and '/' for '-' and '_' so the key is a valid file name; the
    	// encoder's line breaks are stripped because the journal holds one entry per line. E.g.
    	// "ab" becomes "YWI=".
    	return new String(Base64.encode(ulr.getBytes(), Base64.URL_SAFE)).replace("\n", "");
    }
    
    public Bitmap loadFromDisk(String key){
    	PatchResult patchResult = PatchRuntime.invoke(new Object[]{key}, this, patchRedirect, false, 1910,
    			new Class[]{String.class}, Bitmap.class);
    	if(patchResult.matched){
 			return (Bitmap) patchResult.value;
 		}
    	if(cacheDir == null){
    		return null;
    	}
    	// decodeFile yields null for a missing or undecodable file; the stamp is refreshed either
    	// way, and the result is not put into memory.
    	Bitmap bitmap = BitmapFactory.decodeFile(new File(cacheDir, key).getPath());
    	Logger.info("MiGameImgLoader", "Load from disk");
    	appendJournal(key);
    	return bitmap;
    }
    
    private void appendJournal(String key){
    	if (PatchRuntime.invoke(new Object[]{key}, this, patchRedirect, false, 1915,
    			new Class[]{String.class}, void.class).matched) {
 			return;
 		}
    	String lastTime = String.valueOf(System.currentTimeMillis());
    	// The map is updated before the file check, so the key counts as journaled even if no line
    	// is written.
    	lastAccess.put(key, lastTime);
    	FileOutputStream fop = null;
    	try{
    	  if(jounalFile == null){
             jounalFile = new File(cacheDir, "journal");
    	  }
    	  if(!jounalFile.exists()){
    		return;
    	  }
    	  // Append mode keeps earlier lines; readJournal later reduces repeats to the newest
    	  // stamp.
    	  fop = new FileOutputStream(jounalFile, true);
    	  StringBuffer sb = new StringBuffer();
    	  sb.append(key + " & " + lastTime + "\n");
    	  fop.write(sb.toString().getBytes());
    	}catch (IOException e){
    			e.printStackTrace();
    	}finally{
		    try {
		    	if(fop != null){
		    		fop.close();
		    	}
		    } catch (IOException e) {
		    	e.printStackTrace();
		    	}
		 }
    }
    
    int getCacheState(String url){
    	PatchResult patchResult = PatchRuntime.invoke(new Object[]{url}, this, patchRedirect, false, 1899,
    			new Class[]{String.class}, int.class);
    	if (patchResult.matched) {
 			return (Integer) patchResult.value;
 		}
    	// Returns 1 when the key is in memory or in lastAccess and -1 otherwise; the journal check
    	// does not confirm the file exists.
    	if(TextUtils.isEmpty(url)){
    		return -1;
    	}
    	String key = toCacheKey(url);
    	if(isInMemory(key) || isInJournal(key)){
    		return 1;
    	}else{
    		return -1;
    	}
    }
    
    void initCache(Context context, Handler handler){
    	if (PatchRuntime.invoke(new Object[]{context,handler}, this, patchRedirect, false, 1898,
    			new Class[]{Context.class, Handler.class}, void.class).matched) {
 			return;
 		}
    	Logger.info("MiGameImgLoader", "Cache start init");	
    	// instance is set only by getInstance, so that call must come first. initMemory runs
    	// before initCacheDir, and message 0 is sent even when initCacheDir left cacheDir null.
    	if(instance != null){
    		initMemory();
    		initCacheDir(context);
    		handler.sendEmptyMessage(0);
    		Logger.info("MiGameImgLoader", "Cache init success");	
    	}else{
    		Logger.error("MiGameImgLoader", "Cache init failed");	
    		handler.sendEmptyMessage(-1);
    	}
    	
    }
    
    void cacheBitmap(String url, Bitmap bitmap, boolean saved){
    	// The boolean reaches the patch hook boxed as a Byte of 1 or 0.
    	if (PatchRuntime.invoke(new Object[]{url,bitmap,new Byte(saved ? (byte) 1 : (byte) 0)}, this, patchRedirect,
    			false, 1901, new Class[]{String.class, Bitmap.class, boolean.class}, void.class).matched) {
 			return;
 		}
    	if(TextUtils.isEmpty(url) || bitmap == null){
    		return ;
    	}
    	String key = toCacheKey(url);
    	if(memoryCacheEnabled){
    		putInMemory(key, bitmap);
    	}
    	if(saved){
    		saveToDisk(key, bitmap);
    	}
    }
    
    Bitmap getBitmap(String url){
    	PatchResult patchResult = PatchRuntime.invoke(new Object[]{url}, this, patchRedirect, false, 1900,
    			new Class[]{String.class}, Bitmap.class);
    	if (patchResult.matched) {
 			return (Bitmap) patchResult.value;
 		}
    	if(TextUtils.isEmpty(url)){
    		return null;
    	}
    	String key = toCacheKey(url);
    	// Memory is tried first, then disk via the journal map; a disk hit is not promoted to
    	// memory.
    	if(isInMemory(key) && memoryCacheEnabled){
    		return getFromMemory(key);
    	}else if(isInJournal(key)){
    		return loadFromDisk(key);
    	}else{
    		return null;
    	}
    }
}
