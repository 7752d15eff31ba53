package com.lornevel.parentxstudy.parentlibs.base;

import android.content.Intent;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;

/**
 * Screen base that picks a picture through TakePhoto; subclasses get the result in takeSuccess.
 */
public class TakePhotoActivity extends ParentActivity implements TakePhoto.TakeResultListener {
    private TakePhoto takePhoto;
    /**
     * Set once the screen shows a picture the user picked.
     */
    protected boolean modified;

    /**
     * Created on first use and then reused, with this screen as both context and result listener.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to TakePhoto first, then on to the base class.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The three callbacks are empty here; subclasses override the ones they need.
     */
    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
