/*
 * Makes the app's HTTPS calls with HttpsURLConnection, each connection using a new
 * TLSSocketFactory, and saves remote images through the system DownloadManager. The POST, GET and
 * send-mail calls add an OAuth header built from the account SDK's current token, while the file
 * upload sends none; every response body is turned into text by readIt. The four request methods
 * block until the reply is read, so they have to run off the main thread, where Android forbids
 * network access. Exceptions are caught and logged, so callers see null, an empty string or a
 * fixed message rather than an error.
 */
package com.zoho.inbox.insight.utilities;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.support.TLSSocketFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NetworkHelperUtils {

    /**
     * Sends an authorized POST request to the given URL.
     *
     * @param myurl the request URL
     * @return The response body, or null if the request failed
     * @throws Exception declared only; failures are caught and logged
     */
    public static String doNetworkCall(String myurl) throws Exception {
        // Stays null unless the connection, the status and the body read all succeed.
        String responseText = null;

        try {
            MLog.d("url", myurl);
            HttpsURLConnection conn = (HttpsURLConnection) new URL(myurl).openConnection();
            conn.setSSLSocketFactory(new TLSSocketFactory());
            conn.setDoInput(true);
            // Output is enabled but nothing is written, so the POST goes out with an empty body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("POST");
            // The token is fetched on every call; if getToken() returns null the dereference
            // throws and the method returns null through the catch below.
            conn.setRequestProperty(
                    "Authorization",
                    "Zoho-oauthtoken "
                            + IAMOAuth2SDK.getInstance(InboxInsightApplication.getContext()).getToken().getToken());
            // 30 second read timeout; no connect timeout is set, so connecting waits for the
            // platform default.
            conn.setReadTimeout(30 * 1000);
            conn.connect();
            int response = conn.getResponseCode();
            // getInputStream throws for a status of 400 or higher, so an error reply also ends as
            // null rather than as its body.
            InputStream i = conn.getInputStream();
            responseText = readIt(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseText;
    }

    /**
     * Sends an authorized GET request to the given URL.
     *
     * @param myurl the request URL
     * @return The response body, or null if the request failed
     * @throws Exception declared only; failures are caught and logged
     */
    public static String doNetworkCallGet(String myurl) throws Exception {
        String responseText = null;

        try {
            MLog.d("url", myurl);
            HttpsURLConnection conn = (HttpsURLConnection) new URL(myurl).openConnection();
            conn.setSSLSocketFactory(new TLSSocketFactory());
            // Unlike doNetworkCall, output is not enabled, so this request has no body, and a
            // User-Agent header is sent.
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", CommonUtils.getHeaderUserAgent(InboxInsightApplication.getContext()));
            conn.setReadTimeout(30 * 1000  /* milliseconds */);
            conn.setRequestProperty(
                    "Authorization",
                    "Zoho-oauthtoken "
                            + IAMOAuth2SDK.getInstance(InboxInsightApplication.getContext()).getToken().getToken());
            conn.connect();
            int response = conn.getResponseCode();
            InputStream i = conn.getInputStream();
            responseText = readIt(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseText;
    }

    /**
     * Posts text as a two-part multipart form, writing the same UTF-8 bytes as both the text and
     * the plainText field. Returns the body only for status 200; any other status or any exception
     * gives the empty string.
     */
    public static String doNetworkCallForSendMail(String myurl, String text, Context context) {
        DataOutputStream dos = null;
        String boundary = "*****";
        int serverResponseCode = 200;
        String response = "";

        MLog.v("MCheck", "...inside api call");
        try {
            URL url = new URL(myurl);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(new TLSSocketFactory());
            HttpsURLConnection httpUrlConnection = connection;
            connection.setRequestMethod("POST");
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setRequestProperty("User-Agent", CommonUtils.getHeaderUserAgent(InboxInsightApplication.getContext()));
            // This token comes from the caller's context rather than from the application context
            // used by the other calls.
            httpUrlConnection.setRequestProperty(
                    "Authorization", "Zoho-oauthtoken " + IAMOAuth2SDK.getInstance(context).getToken().getToken());
            httpUrlConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
            httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            // Opening the output stream sends the headers, so every setRequestProperty has to come
            // before this line or it throws.
            dos = new DataOutputStream(connection.getOutputStream());

            dos.writeBytes("--" + boundary + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"text\"" + "\r\n");
            dos.writeBytes("\r\n");
            // Written as UTF-8 bytes because writeBytes keeps only the low byte of each char and
            // would garble non-Latin text.
            dos.write(text.getBytes("UTF-8"));
            dos.writeBytes("\r\n");
            dos.writeBytes("--" + boundary + "\r\n");

            dos.writeBytes("Content-Disposition: form-data; name=\"plainText\"" + "\r\n");
            dos.writeBytes("\r\n");
            dos.write(text.getBytes("UTF-8"));
            dos.writeBytes("\r\n");
            // The closing boundary carries a trailing -- that ends the form; each part before it
            // starts with a plain boundary line.
            dos.writeBytes("--" + boundary + "--" + "\r\n");

            // getResponseCode sends the buffered body and waits for the reply, so the writes above
            // reach the server only here.
            serverResponseCode = connection.getResponseCode();
            CommonUtils.logger("server ResponseCode", serverResponseCode + "");
            CommonUtils.logger("file upload Response ", response);

            if (serverResponseCode == 200) {
                response = readIt(connection.getInputStream());
                CommonUtils.logger("Response", "200");
            }
            MLog.v("MCheck", "..." + serverResponseCode);
            MLog.v("MCheck2", "...");
            MLog.v("MCheck2", "..." + response);

            dos.flush();
            dos.close();

        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            // Closes the stream on the exception path as well.
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return response;

    }

    /**
     * Streams mFile as the POST body in slices of up to 1 MiB, followed by a CRLF and a closing
     * boundary line, without the auth header the other calls send. Returns "No File Found" when
     * mFile is not a regular file, the reply body on success, or an empty string if anything
     * throws.
     */
    public static String doNetworkCallWithFileBody(String url, File mFile) {
        String responseText = "";
        MLog.d("withFileBody", "With File Body");
        if (mFile.isFile()) {

            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(mFile);

                HttpsURLConnection connection = null;
                DataOutputStream outputStream = null;
                String boundary = "*****";
                try {

                    URL url1 = new URL(url);
                    connection = (HttpsURLConnection) url1.openConnection();
                    connection.setSSLSocketFactory(new TLSSocketFactory());

                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("User-Agent", CommonUtils.getHeaderUserAgent(InboxInsightApplication.getContext()));
                    connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                    connection.setRequestProperty("Content-Type", "image/png;boundary=" + boundary);

                    // A chunk length of 0 selects the default chunk size and stops the connection
                    // from buffering the whole file in memory before sending.
                    connection.setChunkedStreamingMode(0);

                    outputStream = new DataOutputStream(connection.getOutputStream());

                    // For a file, available() normally gives the bytes still unread; a 2.5 MiB
                    // file is asked for as 1 MiB, 1 MiB, then 0.5 MiB, and an empty file gets a
                    // zero-length buffer and writes nothing.
                    int bytesAvailable = fileInputStream.available();
                    int maxBufferSize = 1024 * 1024;
                    int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    byte[] buffer = new byte[bufferSize];

                    int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    // Ends once available() reaches 0, because a zero-length read returns 0, or
                    // when read returns -1 at end of file.
                    while (bytesRead > 0) {
                        outputStream.write(buffer, 0, bufferSize);
                        bytesAvailable = fileInputStream.available();
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    }

                    outputStream.writeBytes("\r\n");
                    outputStream.writeBytes("--" + boundary + "--" + "\r\n");

                    int serverResponseCode = connection.getResponseCode();
                    // Unlike doNetworkCallForSendMail, the body is read for every status, so a
                    // status of 400 or above throws here and the method returns the empty string.
                    responseText = readIt(connection.getInputStream());

                    CommonUtils.logger("Send server ResponseCode", serverResponseCode + "");
                    CommonUtils.logger("Send file upload Response ", responseText);
                    if (serverResponseCode == 200) {

                        CommonUtils.logger("Response", "200");
                    }

                    fileInputStream.close();
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes whichever streams were opened, covering the exception path too.
                    if (outputStream != null || fileInputStream != null) {
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            if (fileInputStream != null) {
                                fileInputStream.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MLog.d("Source File", "no File Exist");
            return "No File Found";
        }

        return responseText;
    }

    /**
     * Reads an InputStream and converts it to a String.
     *
     * @param stream InputStream containing the response body.
     * @return The lines of the stream, each followed by the line separator.
     * @throws IOException     File related exception
     * @throws Exception Exception related to String
     */
    private static String readIt(InputStream stream) throws IOException, UnsupportedEncodingException, Exception {
        // available is only a capacity hint. readLine strips line terminators and a separator is
        // added after every line, including the last: "a\nb" becomes "a", separator, "b",
        // separator. A read error is rethrown rather than returning partial text.
        StringBuilder sb = new StringBuilder(stream.available());
        BufferedReader reader = null;
        try {
            // No charset is given, so bytes are decoded with the platform default, which on
            // Android is UTF-8.
            reader = new BufferedReader(new InputStreamReader(stream));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append(System.getProperty("line.separator"));
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            // Exceptions other than IOException are only logged, and the text read so far is
            // returned.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the underlying stream.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * Queues urlSrc with the system DownloadManager and returns at once while the download runs in
     * the background. The file name is the current epoch milliseconds plus .jpg, so two saves in
     * the same millisecond would share a name.
     */
    public static void saveURLImage(Context context, String urlSrc) {

        String imageName = System.currentTimeMillis() + ".jpg";
        String myfolderName = "/" + context.getResources().getString(R.string.folder_name);
        String iPath = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES) + myfolderName;

        // Creates the folder under Pictures, where the download goes, before enqueueing.
        File fImage = new File(iPath);
        if (!fImage.exists()) {
            fImage.mkdirs();
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(urlSrc);

        // The Request constructor throws IllegalArgumentException for a URI whose scheme is not
        // http or https, since Uri.parse does no validation. The download may use Wi-Fi or mobile
        // data but not roaming, and its notification shows the app name and the
        // download_in_progress text.
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false)
                .setTitle(context.getResources().getString(R.string.app_name)).setDescription(context.getResources().getString(R.string.download_in_progress))
                // Android 10 and later take only a standard public directory here, so the app's folder
                // goes under Pictures.
                .setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_PICTURES, context.getResources().getString(R.string.folder_name) + "/" + imageName);

        // enqueue returns a download id, which is not kept, so this method offers no way to track
        // or cancel the download.
        downloadManager.enqueue(request);

    }
}
