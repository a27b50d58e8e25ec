/*
 * Callback for attachment uploads. It receives a string result with its file path, an error
 * message, or a file's upload progress together with its attachment.
 */
package com.zoho.mail.jambav.retrofit

import com.zoho.inbox.insight.streams.compose.UploadAttachment
import com.zoho.inbox.insight.streams.compose.ZAttachment

interface RetrofitImageUploadCallback {

    fun parseAttachmentCallback(param: String, filePath: String)
    fun onError(msg: String)
    fun updatePositionCallback(filePath: String, attachment: UploadAttachment?, progress: ZAttachment.Progress)

}
