/*
 * Binds one mail row in a swipeable list. The constructor finds the row's views, tints the
 * swipe-action icons white and adds a swipe listener. setupView fills the row from a MailPojo on
 * each bind. It looks up the folder name through DatabaseHandler, and that name decides whether
 * the row shows the sender or the first recipient, which address feeds the avatar, what a tap
 * opens and which swipe actions stay active. Selection state lives on the MailPojo, and each swipe
 * action hands the bind-time position to a method on the fragment.
 */
package com.zoho.inbox.insight.viewholders;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.activities.ZMailListAndDetailsActivity;
import com.zoho.inbox.insight.adapters.MailListAdapter;
import com.zoho.inbox.insight.fragments.ZMailListFragment;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.streams.loader.MailLoader;
import com.zoho.inbox.insight.streams.widget.DrawableHelper;
import com.zoho.inbox.insight.utilities.AnalyticUtils;
import com.zoho.inbox.insight.utilities.CommonUtils;

import java.util.Objects;

public class MailListItemHolder extends RecyclerView.ViewHolder {
    ZMailListFragment fragment;
    View mainItem;
    TextView sender;
    TextView subject;
    TextView content;
    TextView dateInfo;
    ImageView attIcon;
    ImageView conversation;
    ImageView nfgImageFlag;
    ImageView streamsImageFlag;
    LinearLayout profileImageContainer;
    ImageView profileImage;
    ImageView selectionImage;
    TextView senderIntial;
    /**
     * Records whether the last bind found a thumbnail URL. The selection code reads it to decide
     * whether deselecting a row restores the photo or the initial letter.
     */
    boolean isSenderPhoto = false;
    SwipeLayout swipeLayout;
    View deleteAction,  archiveAction,  labelAction, flagAction;
    ImageView delete, archive, label, flag;
    /**
     * Shared DatabaseHandler instance, used here to turn folder IDs into folder names and mail
     * addresses into thumbnail URLs.
     */
    DatabaseHandler db;
    /**
     * Set only by setupView, so it is null until the first bind. Every use checks for null first.
     */
    private MailListAdapter.ISwipeEnableListener mListener;

    public MailListItemHolder(View itemView, final ZMailListFragment fragment) {
        super(itemView);
        this.fragment = fragment;
        db = DatabaseHandler.getInstance();
        // The row's root view must itself be a SwipeLayout; any other root layout makes this cast
        // throw a ClassCastException.
        swipeLayout = (SwipeLayout) itemView;
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // When a swipe starts to open, swipe enablement is reset to the negation of the
                // listener's isSwipable(). With no listener bound yet, the current setting is
                // kept.
                if(mListener != null)
                swipeLayout.setSwipeEnabled(!mListener.isSwipable());
            }

            // The remaining callbacks are required by the SwipeListener interface and do nothing
            // here.
            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });
        mainItem = itemView.findViewById(R.id.mail_main_layout);
        sender = itemView.findViewById(R.id.senderName);
        subject = itemView.findViewById(R.id.txtSubject);
        content = itemView.findViewById(R.id.txtContent);
        dateInfo = itemView.findViewById(R.id.dateInfo);
        attIcon = itemView.findViewById(R.id.attachments_ifany);
        conversation = itemView.findViewById(R.id.conversation_imageView);
        nfgImageFlag = itemView.findViewById(R.id.nfg_imageview);
        streamsImageFlag = itemView.findViewById(R.id.streams_imageview);
        profileImageContainer = itemView.findViewById(R.id.profile_view_layout);
        profileImage = itemView.findViewById(R.id.mail_listing_profile_image);
        selectionImage = itemView.findViewById(R.id.mail_listing_selection);
        senderIntial = itemView.findViewById(R.id.initial_text_view);
        deleteAction = itemView.findViewById(R.id.listingpage_delete_layout);
        archiveAction = itemView.findViewById(R.id.listingpage_archieve_layout);
        labelAction = itemView.findViewById(R.id.listingpage_label_layout);
        flagAction = itemView.findViewById(R.id.listingpage_flagged_layout);
        delete = itemView.findViewById(R.id.imageView5);
        archive = itemView.findViewById(R.id.archieve_imageView);
        label = itemView.findViewById(R.id.label_imageView);
        flag = itemView.findViewById(R.id.flag_imageView);
        // SRC_IN keeps only the filter color wherever the icon is drawn, so each action icon and
        // the selection check render as white shapes.
        archive.setColorFilter(fragment.getResources().getColor(R.color.White), PorterDuff.Mode.SRC_IN);
        delete.setColorFilter(fragment.getResources().getColor(R.color.White), PorterDuff.Mode.SRC_IN);
        flag.setColorFilter(fragment.getResources().getColor(R.color.White), PorterDuff.Mode.SRC_IN);
        label.setColorFilter(fragment.getResources().getColor(R.color.White), PorterDuff.Mode.SRC_IN);
        selectionImage.setColorFilter(fragment.getResources().getColor(R.color.White), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Must run on every bind. It replaces each click listener, so the handlers always capture the
     * current pojo, position and folder name rather than those of the mail the holder last showed.
     */
    public void setupView(final MailPojo pojo, final int position, MailListAdapter.ISwipeEnableListener mListener) {
        this.mListener = mListener;
        // The folder name is dereferenced at once and compared case-insensitively against drafts,
        // sent, templates and spam throughout this method, so it must not be null.
        final String folderName = db.getFolderName(pojo.getFolderID());
        // Only a read status equal to "read", ignoring case, gives normal weight; any other value
        // shows the sender in bold as unread.
        if (pojo.getReadStatus().equalsIgnoreCase("read"))
            sender.setTypeface(null, Typeface.NORMAL);
        else
            sender.setTypeface(null, Typeface.BOLD);
        // Received mail shows the sender name, parsed as HTML so that entities such as &amp;
        // render as characters. Drafts, sent and templates show the recipients instead.
        if (!folderName.equalsIgnoreCase("drafts") && !folderName.equalsIgnoreCase("sent") && !folderName.equalsIgnoreCase("templates")) {
            try {
                // If this throws, the error is only logged and the sender text is cleared.
                sender.setText(Html.fromHtml(pojo.getSenderName()));
            } catch (Exception e) {
                e.printStackTrace();
                sender.setText("");
            }
        } else {
            try {
                // The whole comma-separated recipient string is shown as is. A null or empty one
                // shows the literal "Undisclosed".
                if (pojo.getToAddress() != null && !pojo.getToAddress().isEmpty())
                    sender.setText(pojo.getToAddress());
                else
                    sender.setText("Undisclosed");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Subject and summary are HTML-parsed like the sender name, but without a surrounding
        // try/catch, so an exception here reaches the caller.
        subject.setText(Html.fromHtml(pojo.getSubject()));
        dateInfo.setText(pojo.getDateVal());
        content.setText(Html.fromHtml(pojo.getSummaryMail()));
        // The conversation icon shows only for a positive count; zero or a negative count hides
        // it.
        if (pojo.getConversationCount() > 0) {
            conversation.setVisibility(View.VISIBLE);
        } else {
            conversation.setVisibility(View.GONE);
        }
        if (pojo.getAttachment() > 0)
            attIcon.setVisibility(View.VISIBLE);
        else
            attIcon.setVisibility(View.GONE);

        // The streams flag shows only when the global CommonUtils.isStreams switch is on and this
        // mail is streamed. The icon is tinted with the app font color on every bind either way,
        // and any exception is swallowed.
        try {
            streamsImageFlag.setVisibility(CommonUtils.isStreams && pojo.isStreamed ? View.VISIBLE : View.GONE);
            int color = itemView.getContext().getResources().getColor(R.color.app_font_color);
            DrawableHelper.withContext(itemView.getContext())
                    .withColorCode(color)
                    .withDrawable(R.drawable.streamification_icon)
                    .tint().applyTo(streamsImageFlag);
        } catch (Exception e) {

        }
        try {
            // A missing nfg or "0" hides the flag. "1" tints it blue, "2" red, "3" green, and any
            // other value gray.
            if (pojo.getNfg() == null || pojo.getNfg().equalsIgnoreCase("0")) {
                nfgImageFlag.setVisibility(View.GONE);
            } else {
                int color = Color.GRAY;
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
                nfgImageFlag.setVisibility(View.VISIBLE);
                if (pojo.getNfg().equalsIgnoreCase("1")) {
                    color = Color.BLUE;
                } else if (pojo.getNfg().equalsIgnoreCase("2")) {
                    color = Color.RED;
                } else if (pojo.getNfg().equalsIgnoreCase("3")) {
                    color = Color.GREEN;

                }
                (nfgImageFlag).setTag(color);
                DrawableHelper.withContext(itemView.getContext())
                        .withColorCode(color)
                        .withDrawable(R.drawable.ic_flag)
                        .tint().applyTo(nfgImageFlag);
            }
        } catch (Exception e) {

        }

        // realamilpart is the address handed to the image loader, initialUrl supplies the initial
        // letter, and imageUrl is the stored thumbnail URL. All three stay null when no address is
        // found.
        String imageUrl = null;
        String initialUrl = null;
        String realamilpart = null;
        if (folderName.equalsIgnoreCase("drafts") || folderName.equalsIgnoreCase("sent") || folderName.equalsIgnoreCase("templates")) {
            if (pojo.getToAddress() != null && !pojo.getToAddress().isEmpty()) {
                String[] toMail = pojo.getToAddress().split(",");
                if (toMail != null && toMail.length > 0) {
                    realamilpart = toMail[0];
                    initialUrl = toMail[0];
                    imageUrl = db.getThumburlFromMail(toMail[0]);
                }
            }
            // With no usable recipient, the initial falls back to the From address, but no
            // thumbnail is looked up for it, so these folders then show a letter.
            if (initialUrl == null && pojo.getFrom() != null && !pojo.getFrom().isEmpty())
                initialUrl = pojo.getFrom();
        } else {
            if (pojo.getFrom() != null && !pojo.getFrom().isEmpty()) {
                initialUrl = pojo.getFrom();
                realamilpart = pojo.getFrom();
                imageUrl = db.getThumburlFromMail(pojo.getFrom());
            }
        }
        // A thumbnail URL switches the avatar to the photo. The image loader is reached by casting
        // the host activity, so the fragment must be attached to a ZMailListAndDetailsActivity;
        // otherwise the cast or requireNonNull throws.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            senderIntial.setVisibility(View.GONE);
            profileImage.setVisibility(View.VISIBLE);
            isSenderPhoto = true;
            profileImage.setTag(R.id.TAG_CHIP_IMAGE, "loadImage");
            ((ZMailListAndDetailsActivity) Objects.requireNonNull(fragment.getActivity())).imageLoader.DisplayImage(realamilpart, imageUrl, profileImage);
        } else {
            isSenderPhoto = false;
            senderIntial.setVisibility(View.VISIBLE);
            if (initialUrl != null)
                senderIntial.setText((initialUrl.charAt(0) + "").toUpperCase());
            profileImage.setVisibility(View.GONE);

        }

        // Selection overrides the avatar. A selected row hides both the photo and the initial and
        // shows the check image on the highlighted background. Deselected rows restore whichever
        // avatar isSenderPhoto names.
        if (pojo.isSelected()) {
            mainItem.setBackgroundColor(fragment.getResources().getColor(R.color.home_bg_color));
            senderIntial.setVisibility(View.GONE);
            profileImage.setVisibility(View.GONE);
            selectionImage.setVisibility(View.VISIBLE);
        } else {
            mainItem.setBackgroundColor(fragment.getResources().getColor(R.color.White));
            if (isSenderPhoto)
                profileImage.setVisibility(View.VISIBLE);
            else
                senderIntial.setVisibility(View.VISIBLE);
            selectionImage.setVisibility(View.GONE);
        }

        // Tapping the avatar toggles selection on the pojo itself, repeating the view changes of
        // the bind-time branch above. It then refreshes the fragment menu and re-evaluates swipe
        // enablement through the listener.
        profileImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saved and notification lists have no selection, so an avatar tap there does
                // nothing.
                if (!((fragment.mMailListener.isSavedList() || fragment.mMailListener.isNotificationList()))) {
                    if (pojo.isSelected()) {
                        mainItem.setBackgroundColor(fragment.getResources().getColor(R.color.White));
                        pojo.setSelected(false);
                        if (isSenderPhoto)
                            profileImage.setVisibility(View.VISIBLE);
                        else
                            senderIntial.setVisibility(View.VISIBLE);
                        selectionImage.setVisibility(View.GONE);
                    } else {
                        pojo.setSelected(true);
                        mainItem.setBackgroundColor(fragment.getResources().getColor(R.color.home_bg_color));
                        senderIntial.setVisibility(View.GONE);
                        profileImage.setVisibility(View.GONE);
                        selectionImage.setVisibility(View.VISIBLE);
                    }
                    // Runs after the pojo's flag changes, so the menu refresh sees the new
                    // selection.
                    fragment.updateMenu();
                    try {
                        if (mListener != null)
                            swipeLayout.setSwipeEnabled(!mListener.isSwipable());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // saved lists only keep the delete swipe action
        if (fragment.mMailListener.isSavedList()) {
            flagAction.setVisibility(View.GONE);
            labelAction.setVisibility(View.GONE);
            archiveAction.setVisibility(View.GONE);
        }

        mainItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticUtils.sendEvent("MailListing", "Open Mail");
                // Saved lists open without a network check. Every other list stops here when
                // testNetAndShowSnack reports no connection.
                if (!fragment.mMailListener.isSavedList() && !CommonUtils.testNetAndShowSnack(fragment.getActivity()))
                    return;
                // Taps are ignored while the host activity already shows mail details.
                if (((ZMailListAndDetailsActivity) Objects.requireNonNull(fragment.getActivity())).isMailDetailsShown) {
                    return;
                }

                if (!fragment.mMailListener.isSavedList() && !fragment.mMailListener.isNotificationList()) {
                    // While any mail in the fragment is selected, a row tap toggles this row's
                    // selection through the avatar handler instead of opening the mail.
                    if (fragment.isMailsSelected()) {
                        profileImageContainer.performClick();
                    } else {
                        // Drafts and templates open in the compose screen with the mail copied in
                        // by MailLoader.putMailDetails. The "draftedMail" extra marks a draft and
                        // the "isTemp" extra marks a template. Every other folder opens through
                        // the fragment's selection animation at this position.
                        if (folderName.equalsIgnoreCase("drafts")) {
                            Intent browserIntent = new Intent(fragment.getActivity(), InboxInsightCompose.class);
                            browserIntent.putExtra("isToReadMail", true);
                            browserIntent.putExtra("draftedMail", true);
                            browserIntent = MailLoader.putMailDetails(browserIntent, pojo);
                            fragment.getActivity().startActivity(browserIntent);
                        } else if (folderName.equalsIgnoreCase("templates")) {
                            Intent composeintent = new Intent(fragment.getActivity(), InboxInsightCompose.class);
                            composeintent.putExtra("isToReadMail", true);
                            composeintent.putExtra("isTemp", true);
                            composeintent = MailLoader.putMailDetails(composeintent, pojo);
                            fragment.getActivity().startActivity(composeintent);
                        } else
                            fragment.mListener.onMailSelectedAnimation(position, null, fragment.mMailListener.isSavedList(),subject);
                    }
                } else {
                    //saved or notification list
                    fragment.mListener.onMailSelectedAnimation(position, null, fragment.mMailListener.isSavedList(),subject);
                }
            }
        });

        // Like the row tap, delete skips the network check on saved lists. The flag, label and
        // archive actions below always require a connection.
        deleteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticUtils.sendEvent("MailListing", "Swipe Delete Mail");
                if ((!fragment.mMailListener.isSavedList() && !CommonUtils.testNetAndShowSnack(fragment.getActivity())))
                    return;
                else
                    fragment.swipeDelete(position);
            }
        });

        // One label handler serves templates and the other folders that allow labelling.
        View.OnClickListener labelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticUtils.sendEvent("MailListing", "Swipe Label Mail");
                // The label action needs a connection in every list; without one it returns and
                // leaves the label handling in the fragment uncalled.
                if (!CommonUtils.testNetAndShowSnack(fragment.getActivity()))
                    return;
                else
                    fragment.swipeLabel(position);
            }
        };

        // Spam and drafts dim flag and label to half opacity and remove their listeners, so taps
        // on them do nothing. Other folders set alpha back to 1 because this holder may have been
        // dimmed for an earlier mail.
        if (folderName.equalsIgnoreCase("spam") || folderName.equalsIgnoreCase("drafts")) {
            flagAction.setAlpha(0.5f);
            labelAction.setAlpha(0.5f);
            flagAction.setOnClickListener(null);
            labelAction.setOnClickListener(null);
        } else if (folderName.equalsIgnoreCase("templates")) {
            //templates cannot be flagged
            flagAction.setOnClickListener(null);
            flagAction.setAlpha(0.5f);
            labelAction.setAlpha(1f);
            labelAction.setOnClickListener(labelListener);
        } else {
            flagAction.setAlpha(1f);
            flagAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticUtils.sendEvent("MailListing", "Swipe Flag Mail");
                    if (!CommonUtils.testNetAndShowSnack(fragment.getActivity()))
                        return;
                    else
                        fragment.swipeFlag(position);
                }
            });

            labelAction.setAlpha(1f);
            labelAction.setOnClickListener(labelListener);
        }

        // Archive is disabled for mail already archived (isArchived == 1) and in spam, drafts and
        // templates. For example, an archived inbox mail shows a dimmed archive action that
        // ignores taps.
        if (pojo.isArchived == 1 || folderName.equalsIgnoreCase("spam") || folderName.equalsIgnoreCase("drafts") || folderName.equalsIgnoreCase("templates")) {
            archiveAction.setAlpha(0.5f);
            archiveAction.setOnClickListener(null);
        } else {
            archiveAction.setAlpha(1f);
            archiveAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticUtils.sendEvent("MailListing", "Swipe Archive Mail");
                    if (!CommonUtils.testNetAndShowSnack(fragment.getActivity()))
                        return;
                    else
                        fragment.swipeArchive(position);
                }
            });


        }
    }

}
