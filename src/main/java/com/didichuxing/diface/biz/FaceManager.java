/*
 * Launches the face-recognition guide screen, DiFaceGuideActivity, with the caller's DiFaceParam
 * in the "face_params" extra. The three overloads build the same intent and differ only in who
 * starts it: an Activity or Fragment that gets a result back by request code, or any Context that
 * gets none.
 */
package com.didichuxing.diface.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.biz.guide.DiFaceGuideActivity;

/**
 * DiFace SDK对外入口管理类
 */
public class FaceManager {

    /**
     * 启动人脸识别流程
     */
    public void faceRecognition(Activity activity, DiFaceParam faceParam, int requestCode) {
        Intent intent = new Intent(activity, DiFaceGuideActivity.class);
        intent.putExtra("face_params", faceParam);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The result comes back to this fragment's onActivityResult.
     */
    public void faceRecognition(Fragment fragment, DiFaceParam faceParam, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), DiFaceGuideActivity.class);
        intent.putExtra("face_params", faceParam);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void faceRecognition(Context context, DiFaceParam faceParam) {
        Intent intent = new Intent(context, DiFaceGuideActivity.class);
        intent.putExtra("face_params", faceParam);
        // A plain Context need not be an Activity, so the screen must start in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
