/*
 * Shows an email's attachment names as grid cells, each with an icon picked from the file
 * extension, and sends taps and popup-menu choices to the download and open flow of the hosting
 * detail screen. The adapter holds the attachment names as a JSONArray plus the message id;
 * setupView writes the file name and message id onto each cell as view tags, and every later
 * download or open step reads those tags back instead of list positions. Before any download,
 * write-storage permission is checked; if it is missing, the pending view is stored and permission
 * is requested. ViewHolder.startDownloading either opens a cached copy for saved mails, opens a
 * file already in the Download folder, or starts AttachmentDownloadService.
 */
package com.zoho.inbox.insight.fragments.details

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import com.zoho.inbox.insight.InboxInsightApplication
import com.zoho.inbox.insight.R
import com.zoho.inbox.insight.activities.BaseMailDetailActivity
import com.zoho.inbox.insight.activities.MailDetailsActivity
import com.zoho.inbox.insight.constants.NavigationConstants
import com.zoho.inbox.insight.dialogs.DialogHelper
import com.zoho.inbox.insight.fragments.MailDetailViewFragment
import com.zoho.inbox.insight.services_and_network.AttachmentDownloadService
import com.zoho.inbox.insight.utilities.CommonUtils
import com.zoho.inbox.insight.utilities.FileUtils
import com.zoho.inbox.insight.utilities.PreferenceUtils
import com.zoho.inbox.insight.utilities.UrlConstructor

import java.io.File

import org.json.JSONArray

class AttachmentGridAdapter(internal var context: Context) : RecyclerView.Adapter<AttachmentGridAdapter.ViewHolder>() {
    /**
     * mList is only assigned by the secondary constructor, so an adapter made with the primary
     * constructor alone throws on getItemCount or onBindViewHolder.
     */
    private lateinit var mList: JSONArray
     var messageId:String? = null
    var mGroupId:String? = null
    /**
     * Filled once by parseAttachmentJson with the same names as mList; elements whose getString
     * fails are skipped, so it can hold fewer entries than mList.
     */
    val allAttach=ArrayList<String>()
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.attachment_grid_view_item, viewGroup, false)
        return ViewHolder(v)
    }


    /**
     * Both context and attachmentNameArray go through !!, so passing null throws here; messageId
     * is set here because onBindViewHolder later forces it non-null.
     */
    constructor(context: Context?, attachmentNameArray:JSONArray?,id:String,groupId:String):this(context!!){
        mList = attachmentNameArray!!
        parseAttachmentJson(mList)
        messageId = id
        mGroupId = groupId
    }
    /**
     * Null or empty input adds nothing; for ["a.pdf","b.eml"] allAttach becomes a.pdf, b.eml in
     * that order.
     */
    private fun parseAttachmentJson(list: JSONArray?){
        if((list != null) && (list.length() !=0))
        {
            val len = list.length()
            for(i in 0..len-1){
                try {
                    allAttach.add(list.getString(i))
                }catch (e:Exception){}
            }
        }
    }
    /**
     * The listener is set again on every bind because holders are recycled; it ignores the
     * position it receives and takes the file name from the clicked view's tag.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.setClickListener(object:ItemClickListener{
            override fun onClick(view: View, position: Int, isLongClick: Boolean) {
                    val activity = InboxInsightApplication.getActivity()
                    val extension = FileUtils.getFileExtension(view.getTag(R.id.TAG_FILE_NAME).toString())
                   // The check ignores case, so "Mail.EML" also gets only the cant_open_file toast
                   // and is never downloaded.
                   if (extension.toLowerCase() != "eml"){
                       if (CommonUtils.checkStoragePermission(activity)) {
                           // Work goes to the detail fragment when the activity has one, otherwise
                           // to MailDetailsActivity; any other activity type does nothing on
                           // click.
                           if(activity is BaseMailDetailActivity)
                           {
                               if(activity.detailViewFragment != null)
                               {
                                   activity.detailViewFragment.startDownloading(view)
                               }
                               else
                               {
                                   if(activity is MailDetailsActivity)
                                       activity.startDownloading(view)
                               }
                           }
                       } else {
                           // Only MailDetailsActivity keeps the clicked view as pending here, and
                           // it is stored before the permission request is made.
                           if (activity is MailDetailsActivity) {
                               activity.attachViewToBeDownloaded = view
                           }

                           // shouldShowRequestPermissionRationale is false both before the first
                           // request and after a permanent denial, so the stored asked flag tells
                           // these apart: asked before opens the permission dialog, never asked
                           // sends the system request.
                           if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                               ActivityCompat.requestPermissions(activity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), NavigationConstants.DOWNLOAD_ATTACH)
                               PreferenceUtils.setPermissionAsked(context, true)
                           } else {
                               if (PreferenceUtils.isPermissionAsked(context)) {
                                   val dialogHelper = DialogHelper()
                                   dialogHelper.permissionDialog(activity)
                               } else {
                                   ActivityCompat.requestPermissions(activity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), 500)
                                   PreferenceUtils.setPermissionAsked(context, true)
                               }
                           }
                       }
                   }
                    else{
                       Toast.makeText(context,context.resources.getString(R.string.cant_open_file),Toast.LENGTH_SHORT).show()
                   }

            }

        } )

        // getString throws JSONException if the position has no value; the name becomes the cell
        // text and the tags.
        val attName=mList.getString(position)

        viewHolder.setupView(attName,messageId!!)
    }

    override fun getItemCount(): Int {
        // The count follows mList, not allAttach, so skipped elements still get a cell.
        return mList.length()
    }

    interface ItemClickListener {
        fun onClick(view: View, position: Int, isLongClick: Boolean)
    }

    /**
     * Sends both tap and long press to one ItemClickListener, with isLongClick telling them apart;
     * until the first bind the listener is null and taps are ignored.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {
        var imgThumbnail: ImageView = itemView.findViewById(R.id.img_thumbnail)
        var tvFileName: TextView = itemView.findViewById(R.id.tv_species)
        private var clickListener: ItemClickListener? = null

        init {

            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)

        }

        fun setClickListener(itemClickListener: ItemClickListener) {
            this.clickListener = itemClickListener
        }

        override fun onClick(view: View) {

            clickListener?.onClick(view, position, false)

        }

        override fun onLongClick(view: View): Boolean {

            clickListener?.onClick(view, position, true)

            // Returning true consumes the long press, so no ordinary click follows it.
            return true
        }

        /**
         * SRC_ATOP keeps the icon's shape but paints it in app_font_color. Both the cell and its
         * more_option button carry the file name and message id tags, because either view can be
         * handed to the download paths, which read those keyed tags.
         */
        fun setupView(attName:String,messageId:String){
            val extension = FileUtils.getFileExtension(attName)
            val drawable = itemView.context.resources.getDrawable(CommonUtils.getFileTypeIcon(extension))
            imgThumbnail.setColorFilter(itemView.context.resources.getColor(R.color.app_font_color), PorterDuff.Mode.SRC_ATOP)
            imgThumbnail.setImageDrawable(drawable)
            tvFileName.text = attName
            itemView.setTag(R.id.TAG_FILE_NAME,attName)
            itemView.setTag(R.id.TAG_MESSAGE_ID,messageId)
            itemView.findViewById<ImageView>(R.id.more_option).setTag(R.id.TAG_FILE_NAME,attName)
            itemView.findViewById<ImageView>(R.id.more_option).setTag(R.id.TAG_MESSAGE_ID,messageId)
            itemView.findViewById<ImageView>(R.id.more_option).setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {

                    val popup = PopupMenu(itemView.context,itemView.findViewById(R.id.more_option))
                    popup.menuInflater.inflate(R.menu.attachment_option_menu,popup.menu)
                    popup.setOnMenuItemClickListener(object:PopupMenu.OnMenuItemClickListener{
                        override fun onMenuItemClick(item: MenuItem): Boolean {

                            // Download passes the more_option view to downloadItem; attach_view
                            // repeats the eml check and then calls this holder's onClick with
                            // more_option, which reaches the same listener path as tapping the
                            // cell.
                            when (item.itemId) {
                                R.id.download -> {
                                    downloadItem(itemView.findViewById<ImageView>(R.id.more_option))
                                    return true
                                }
                                R.id.attach_view -> {
                                    val extension = FileUtils.getFileExtension(itemView.getTag(R.id.TAG_FILE_NAME).toString())
                                    if (extension.toLowerCase() != "eml") {
                                        this@ViewHolder.onClick(itemView.findViewById<ImageView>(R.id.more_option))

                                    } else {
                                        Toast.makeText(itemView.context, itemView.context.resources.getString(R.string.cant_open_file), Toast.LENGTH_SHORT).show()
                                    }
                                    return true
                                }
                                else -> return false
                            }

                        }

                    })
                    popup.show()
                }

            })
            // The untyped tag also holds the file name; startDownloading reads it for the
            // extension used as the MIME type and for the filename given to the service.
            itemView.tag=attName
        }

        /**
         * Example for the saved-mail path: message id m1 and file a.pdf give
         * <cache>/File_Attachment/m1/a.pdf. This branch returns whether or not that file exists,
         * so saved mails are never downloaded, and a missing cached file opens nothing.
         */
        fun startDownloading(activity: MailDetailsActivity,v: View) {
            try {
              // Saved mails open their attachment from the local cache instead of downloading it
              val isSavedList = ZMailDetailFragment.mListener?.isSavedList()
                if(isSavedList != null && isSavedList)
                {
                    try {
                        val cacheDir = FileUtils.getCacheDirectory(itemView.context, true)
                        val savePath = cacheDir!!.absolutePath + "/File_Attachment/" + v.getTag(R.id.TAG_MESSAGE_ID).toString() + "/" + v.getTag(R.id.TAG_FILE_NAME).toString()
                        val file = File(savePath)
                        if (file.exists()) {
                            val type = FileUtils.getFileExtension(v.tag.toString())
                            val myMime = MimeTypeMap.getSingleton()
                            val newIntent = Intent(Intent.ACTION_VIEW)
                            val mimeType = myMime.getMimeTypeFromExtension(type)
                            // A content URI from FileProvider, together with the read grant flag,
                            // lets the chosen viewer app read a file in the app's cache.
                            newIntent.setDataAndType(FileProvider.getUriForFile(InboxInsightApplication.getContext(), "com.zoho.inbox.insight.provider", file), mimeType)
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            activity.startActivity(Intent.createChooser(newIntent, activity.resources.getString(R.string.complete_action)))
                        }
                    }catch (e:Exception){}
                    return
                }
            }catch (e:Exception)
            {
                e.printStackTrace()
                return
            }


            try {
            // The network check comes before the local file check, so with no connection even an
            // already downloaded file is not opened.
            if(!CommonUtils.testNetAndShowSnack(activity))
            return
            // The file Download/<fileName>, where AttachmentDownloadService saves it, is checked,
            // so an already downloaded attachment opens instead of downloading.
            val downloadFolder=Environment.getExternalStorageDirectory().toString()+"/Download/"+v.getTag(R.id.TAG_FILE_NAME).toString()
            val file= File(downloadFolder)
            if(file.exists()){
                val type=FileUtils.getFileExtension(v.tag.toString())
                val myMime = MimeTypeMap.getSingleton()
                val newIntent = Intent(Intent.ACTION_VIEW)
                val mimeType = myMime.getMimeTypeFromExtension(type)

                newIntent.setDataAndType(Uri.fromFile(file), mimeType)
                newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(newIntent)
            }
            else {

                val serviceIntent = Intent(activity, AttachmentDownloadService::class.java)
                // The service gets a URL built from the message id and file name tags, plus the
                // name to save the file under.
                serviceIntent.putExtra("url", UrlConstructor.getDownloadAttachApi(activity, v.getTag(R.id.TAG_MESSAGE_ID).toString(), v.getTag(R.id.TAG_FILE_NAME).toString()))
                serviceIntent.putExtra("filename", v.tag.toString())
                activity.startService(serviceIntent)
            }
            }catch (e:Exception){
                // Any failure in the download branch is logged and shown as the cant_open_file
                // toast.
                e.printStackTrace()
                Toast.makeText(activity, activity.resources.getString(R.string.cant_open_file), Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Uses the same permission flow as the cell click, but without the eml check. Without
         * permission, it stores the pending view on the detail fragment when one exists, otherwise
         * on MailDetailsActivity.
         */
        fun downloadItem(view: View){
            val activity = InboxInsightApplication.getActivity()
            if (CommonUtils.checkStoragePermission(InboxInsightApplication.getActivity())) {
                if(activity is BaseMailDetailActivity)
                {
                    if(activity.detailViewFragment != null)
                    {
                        activity.detailViewFragment.startDownloading(view)
                    }
                    else
                    {
                        if(activity is MailDetailsActivity)
                            activity.startDownloading(view)
                    }
                }


            } else {
                if(activity is BaseMailDetailActivity)
                {
                    if(activity.detailViewFragment != null)
                    {
                        (activity.detailViewFragment as MailDetailViewFragment).attachViewToBeDownloaded=view
                    }
                    else
                    {
                        if(activity is MailDetailsActivity)
                            activity.attachViewToBeDownloaded=view
                    }
                }
                // Uses the same three cases as the click listener: rationale shown asks again with
                // DOWNLOAD_ATTACH, asked before opens the dialog, never asked sends the first
                // request and records it.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(activity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), NavigationConstants.DOWNLOAD_ATTACH)
                    PreferenceUtils.setPermissionAsked(activity, true)
                } else {
                    if (PreferenceUtils.isPermissionAsked(activity)) {
                        val dialogHelper = DialogHelper()
                        dialogHelper.permissionDialog(activity)
                    } else {
                        ActivityCompat.requestPermissions(activity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), 500)
                        PreferenceUtils.setPermissionAsked(activity, true)
                    }

                }

            }
        }
    }
}
