/*
 * Shows one picture whose URL arrives in the "picUrl" intent extra, which launch sets and onCreate
 * reads back. onCreate shows a loading indicator and asks Glide for the full bitmap. On success
 * the view is sized to the screen width less margins, keeping the picture's aspect ratio, and the
 * bitmap is shown with rounded corners. On failure loading is hidden and a toast is shown.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.util.ScreenUtil;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;

/**
 * 签到图片详情
 */

public class SignInPicActivity extends ParentActivity{
    SimpleDraweeView photoView;
    String picUrl;

    public static void launch(Context context , String picUrl){
        Intent intent = new Intent(context ,SignInPicActivity.class);
        intent.putExtra("picUrl" , picUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_sign_pic);
        picUrl = getIntent().getStringExtra("picUrl");
        setTitleText("签到详情");
        photoView = (SimpleDraweeView) findViewById(R.id.simpleDraweeView);
        showLoading();
        // Screen width less 20dp on each side. Example: a 1080px screen at density 3 gives 20dp =
        // 60px, so 1080 - 120 = 960px.
        final int imageWidth = ScreenUtil.getScreenWidth(this) - ScreenUtil.dpToPx(this , 20) * 2;
        // SIZE_ORIGINAL makes Glide deliver the bitmap at its own size, so the width and height
        // read below are the picture's real dimensions.
        Glide.with(this).load(picUrl).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL ,Target.SIZE_ORIGINAL){
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                hideLoading();
                int width = resource.getWidth();
                int height = resource.getHeight();
                int viewWidth = imageWidth;
                // Height keeps the picture's aspect ratio, with integer division truncating.
                // Example: a 1200x800 picture at 960px wide gives 960 * 800 / 1200 = 640px.
                int viewHeight = viewWidth * height / width;
                // The existing layout params object is changed in place rather than replaced.
                ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
                layoutParams.height = viewHeight;
                layoutParams.width = viewWidth;
                RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                // RoundedBitmapDrawable takes the radius in pixels, so the rounding does not scale
                // with screen density.
                bitmapDrawable.setCornerRadius(16);
                bitmapDrawable.setAntiAlias(true);
                photoView.setImageDrawable(bitmapDrawable);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                hideLoading();
                showToast("图片加载失败");
            }
        });
    }
}
