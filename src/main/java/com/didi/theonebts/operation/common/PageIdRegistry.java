/*
 * Maps a page class's simple name to the page id that OpManager uses to request and cache
 * operation content. init puts four fixed names in at once. It then reads an asset file on a
 * background task, parses it with JsonUtils into BtsOpPageIdModel, and merges the entries into the
 * same map. Lookups made before that merge finishes see only the fixed names. File entries replace
 * fixed ones with the same name.
 */
package com.didi.theonebts.operation.common;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;

import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.theonebts.operation.model.BtsOpPageIdModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PageIdRegistry {
    private static ArrayMap<String, ArraySet<Class>> viewClasses = new ArrayMap<>();
    /**
     * Keyed by simple class name, so classes in different packages with the same simple name share
     * one id.
     */
    private static ArrayMap<String, String> pageIds = new ArrayMap<>();


    public static void init() {
        //默认写死的页面id，资源文件中的配置异步加载
        pageIds.put("BtsBlordHomeFragment", "blord_home");
        pageIds.put("BtsEntrancePsgFragment", "op_home");
        pageIds.put("BtsEntranceDriverFragment","op_home");
        pageIds.put("BtsEntranceServiceFragment","op_home");

        // The asset is read and parsed in doInBackground, and the result is merged in onResult.
        IoThreader.executeTask(new IoThreader.BackgroundTask<BtsOpPageIdModel>() {

            @Override
            protected void onResult(BtsOpPageIdModel pageIdModel) {
                applyPageIds(pageIdModel);
            }

            @Override
            protected BtsOpPageIdModel doInBackground() {
                BtsOpPageIdModel pageIdModel = null;
                StringBuilder responseJson = new StringBuilder();
                InputStream inputStream = null;
                try {
                    inputStream = AppContext.getAppContext().getAssets()
                            .open("op_page_id.json");
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    String line = null;
                    // readLine drops line breaks and the lines are joined directly, which is fine
                    // for JSON because newlines there are only whitespace.
                    while ((line = reader.readLine()) != null) {
                        responseJson.append(line);
                    }
                } catch (IOException e) {
                    // A missing or unreadable asset is only logged, and parsing then sees whatever
                    // was read, possibly nothing.
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // parse data
                if (responseJson != null) {
                    pageIdModel = JsonUtils.fromJson(responseJson.toString(), BtsOpPageIdModel.class);
                }
                return pageIdModel;

            }

            protected void applyPageIds( BtsOpPageIdModel pageIdModel){
                // A null model or list leaves the map unchanged; later entries with the same
                // className replace earlier ones.
                if(pageIdModel == null || pageIdModel.pageIdBeanList == null){
                    return;
                }
                for(int i = 0 ; i < pageIdModel.pageIdBeanList.size() ; i++){
                    pageIds.put(pageIdModel.pageIdBeanList.get(i).className, pageIdModel.pageIdBeanList.get(i).pageId);
                }

            }
        });
    }

    @Deprecated
    public static void registerPageId(Class clazz, String pageId) {
        if (clazz != null) {
            pageIds.put(clazz.getSimpleName(), pageId);
        }
    }

    public static String getPageId(Class clazz) {
        // A null class or an unregistered name gives null, which OpManager treats as a page
        // without operation content.
        String pageId = null;
        if (clazz != null) {
            String className = clazz.getSimpleName();
            pageId = pageIds.get(className);
        }
        return pageId;
    }
}
