/*
 * Tapping the image asks PermissionHelper for storage access. When access is granted,
 * MultiImageSelector opens in single mode with the camera shown, and its result returns here
 * through REQUEST_IMAGE. The first chosen file is shown with Glide, then either uploaded or handed
 * to the listener as a file URI. An upload shrinks and encodes the picture, shows WaitDialog, and
 * posts through UploadLoader. The loader's answer is moved to the main thread, where the wait
 * dialog is closed and either the URL goes to the listener or a failure toast appears.
 * setNeedUpload and setmUploadListener take effect for the picture chosen next.
 */
package com.lf.view.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lf.app.App;
import com.lf.base.R;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.view.tools.activity.PermissionHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * Picks one picture (after asking for the storage permissions) and shows it. With upload, the
 * picture is sent to the server as JPEG in base64 (POST app_host/upload/image.json, field
 * "image"; the answer's data.url is its address), otherwise the listener gets the file's URI.
 */
public class ImageSingleChooseFragment extends Fragment implements PermissionHelper.PermissionCallBack {
    /**
     * Request code that ties the selector's result to this fragment's onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Longest side in pixels, before JPEG encoding, that toBase64 aims for.
     */
    private static final int MAX_SIDE = 1280;

    public interface UploadListener {
        void onUploadSuccess(String imgUrl);
    }

    private boolean mNeedUpload;
    private UploadListener mUploadListener;
    /**
     * Bound to the main looper, so the upload callback's UI work runs on the main thread whichever
     * thread the loader reports from.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_fragment_image_choose, container, false);
        view.findViewById(R.id.base_image_choose_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToChooseImage(v);
            }
        });
        return view;
    }

    public void setNeedUpload(boolean needUpload) {
        mNeedUpload = needUpload;
    }

    public void setmUploadListener(UploadListener listener) {
        mUploadListener = listener;
    }

    public void goToChooseImage(View view) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<String> names = new ArrayList<>();
        names.add(getString(R.string.base_image_choose_read));
        names.add(getString(R.string.base_image_choose_write));
        ArrayList<String> reasons = new ArrayList<>();
        reasons.add(getString(R.string.base_image_choose_read_reason));
        reasons.add(getString(R.string.base_image_choose_write_reason));
        PermissionHelper.requestPermissions(getActivity(), permissions, names, reasons, this, true);
    }

    @Override
    public void onGetPermissions(ArrayList<String> granted) {
        // The permission answer can arrive after the fragment is detached, when getActivity()
        // would give null.
        if (!isAdded()) {
            return;
        }
        MultiImageSelector selector = MultiImageSelector.create(getActivity());
        selector.showCamera(true);
        selector.single();
        // Started with the fragment, not the activity, so the result is delivered to
        // onActivityResult below.
        selector.start(this, REQUEST_IMAGE);
    }

    /**
     * A refusal ends the flow: nothing is picked and the listener is not called.
     */
    @Override
    public void onRefusedPermissions(ArrayList<String> stillRefused) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and empty results are ignored.
        if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
        if (paths == null || paths.isEmpty()) {
            return;
        }
        File file = new File(paths.get(0));
        // The preview is skipped if the fragment's view is gone, but the upload or callback still
        // happens.
        if (getView() != null) {
            Glide.with(this).load(file).into((ImageView) getView().findViewById(R.id.base_image_choose_image));
        }
        if (mNeedUpload) {
            upload(file);
        } else if (mUploadListener != null) {
            mUploadListener.onUploadSuccess(Uri.fromFile(file).toString());
        }
    }

    private void upload(File file) {
        String image = toBase64(file);
        // A file that cannot be decoded fails at once, before any dialog or request.
        if (image == null) {
            Toast.makeText(getContext(), R.string.base_image_choose_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // The activity is captured now so the same one is used to close the wait dialog after the
        // asynchronous answer.
        final Activity activity = getActivity();
        WaitDialog.show(activity, getString(R.string.base_image_choose_uploading), false);
        HashMap<String, String> post = new HashMap<>();
        post.put("image", image);
        new UploadLoader(new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(final boolean success, String message, HashMap<String, String> param,
                                   final BaseCallBackLoader loader) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WaitDialog.cancel(activity);
                        // On success the listener is called even when the fragment is detached.
                        // The failure toast appears only while the fragment is added.
                        if (success && mUploadListener != null) {
                            mUploadListener.onUploadSuccess(((UploadLoader) loader).mUrl);
                        } else if (!success && isAdded()) {
                            Toast.makeText(activity, R.string.base_image_choose_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).loadWithParams(null, post);
    }

    /**
     * The picture as JPEG in base64, its longer side at most MAX_SIDE.
     */
    private static String toBase64(File file) {
        // The first decode reads only the size and loads no pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Halves until the longer side fits. Example: 4000x3000 gives 4000/1 and 4000/2 both above
        // 1280, then 4000/4 = 1000 fits, so inSampleSize is 4 and the result is about 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        // If the bounds could not be read, the loop above did not run and this decode returns null
        // for an unreadable file.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 85 on a 0–100 scale.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        // NO_WRAP keeps the base64 text on one line for the POST field.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static class UploadLoader extends NetCallbackLoader {
        private final BaseCallBackLoader.LoaderListener mListener;
        /**
         * Set by parse on success and read by the callback through the loader it receives.
         */
        private String mUrl;

        UploadLoader(BaseCallBackLoader.LoaderListener listener) {
            // Uses the application context, so the request does not hold the fragment or its
            // activity.
            super(App.mContext);
            mListener = listener;
        }

        @Override
        public LoaderListener getLoaderListener() {
            return mListener;
        }

        @Override
        public DownloadCheckTask initDownloadTask() {
            DownloadCheckTask task = new DownloadCheckTask();
            task.mIsSimple = true;
            task.mUrl = App.string("app_host") + "/upload/image.json";
            task.addParams("appKey", App.string("app_key"));
            LoadUtils.addUniversalParam(getContext(), task);
            task.cookiePath = getContext().getFilesDir() + File.separator + "cookie";
            // Cookies are read from and written to the file "cookie" in the app's files directory.
            task.cookieStatus = 2;
            return task;
        }

        @Override
        public String parse(String content, Object... dataForParse) {
            try {
                JSONObject json = new JSONObject(content);
                // Returns "OK" only for status "ok" with data.url present. Otherwise it returns
                // the server's message, or the exception text if the JSON does not parse or
                // data.url is missing.
                if ("ok".equals(json.optString("status"))) {
                    mUrl = json.getJSONObject("data").getString("url");
                    return "OK";
                }
                return json.optString("message");
            } catch (Exception e) {
                return e.toString();
            }
        }
    }
}
