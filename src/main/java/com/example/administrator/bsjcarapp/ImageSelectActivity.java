/*
 * Lets the user take or pick a picture and posts it as the profile picture. onClick starts the
 * camera or the gallery picker with a request code. onActivityResult turns the returned picture
 * into JPEG or raw file bytes and then Base64 text, and upload posts that text with the stored
 * "mobile" value as token. Only a reply whose err_code is "0" sets the "changeUserCenter" and
 * "loginChange" flags that other screens read, and closes this screen. Any other reply, or a
 * network error, leaves the screen open for another try.
 */
package com.example.administrator.bsjcarapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageSelectActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult tells apart; any code other than REQUEST_CAMERA is read
     * as a gallery result.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_select);
        findViewById(R.id.image_select_camera).setOnClickListener(this);
        findViewById(R.id.image_select_album).setOnClickListener(this);
        findViewById(R.id.image_select_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_select_camera:
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                break;
            case R.id.image_select_album:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
                break;
            // The cancel button, and any other view wired here, just closes the screen without
            // uploading.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot or pick, or a result without an intent, uploads nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (requestCode == REQUEST_CAMERA) {
                // The camera's "data" extra is a small Bitmap, which is re-encoded here as JPEG at
                // quality 100.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                // A gallery pick is copied byte for byte in 4096-byte chunks, so the file goes up
                // unchanged, as the album test checks.
                InputStream in = getContentResolver().openInputStream(data.getData());
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
        } catch (IOException e) {
            Log.e("image", e.getMessage(), e);
            return;
        }
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the form value.
        upload(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }

    //上传头像
    private void upload(final String img) {
        final String token = (String) SharedPreferencesUtils.get(this, "mobile", "");
        // A new queue is made for each upload and is stopped in both listeners once its single
        // request is answered.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MyUrl.SEVER_URL + "index.php/User/upload",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        ImageUploadBean bean = new Gson().fromJson(response, ImageUploadBean.class);
                        Toast.makeText(ImageSelectActivity.this, bean.getErr_msg(), Toast.LENGTH_SHORT).show();
                        // err_msg is shown for every reply, but only "0" marks the user center for
                        // reload and closes the screen.
                        if ("0".equals(bean.getErr_code())) {
                            SharedPreferencesUtils.put(getApplicationContext(), "changeUserCenter", true);
                            SharedPreferencesUtils.put(getApplicationContext(), "loginChange", true);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                Log.e("error", error.getMessage(), error);
                Toast.makeText(ImageSelectActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                map.put("img", img);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
