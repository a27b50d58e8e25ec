package com.zoho.inbox.insight.fragments.details;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zoho.inbox.insight.streams.compose.WriteCommentsView;

import java.util.ArrayList;

/**
 * Base of the mail detail pager screen. The host hands it the mail list through
 * IMailDetailPageListener, and the host's menu and list actions reach the shown mail through the
 * abstract hooks below.
 */
public abstract class BaseDetailFragment extends Fragment {

    protected IMailDetailPageListener mMailListener;

    /**
     * The detail screen's own comment composer, when it has one; camera and file picks are added
     * to it. Null otherwise.
     */
    public WriteCommentsView composer;

    public void setListener(IMailDetailPageListener mMailListener) {
        this.mMailListener = mMailListener;
    }

    public abstract void flagMail();

    public abstract void labelMail();

    public abstract void readMail();

    public abstract void offlineMail();

    public abstract void unReadMail();

    public abstract void deleteSingleMail();

    public abstract void archiveSingleMail();

    public abstract void notifyAdapter();

    public abstract void startDownloading(View view);

    public abstract void notifyFlagChange(String nfg);

    public abstract void notifyLabelChange(ArrayList<String> lablesTag);

    public abstract void onFavouriteColor(int favouriteColorDrawable, boolean isFavourite);

    public interface IMailDetailPageListener {
        ArrayList<Object> getMailList();

        int getMailListSize();

        void updateMailListSize();

        Parcelable getNotification();
    }

    public interface OnFragmentInteractionListener {
    }
}
