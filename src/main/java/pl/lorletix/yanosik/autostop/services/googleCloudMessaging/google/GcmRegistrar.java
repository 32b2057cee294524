/*
 * Obtains a push registration id off the main thread with an AsyncTask and reports it through
 * RegistrationCallback. The background step returns either the id or a string starting with a
 * fixed error prefix. onPostExecute runs on the main thread and picks onRegistered or onError by
 * that prefix, so callbacks run there too.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.google;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import pl.lorletix.yanosik.autostop.util.Logger;

public class GcmRegistrar {

  Context              context;
  GoogleCloudMessaging gcm;
  String               senderId = "YOUR_GCM_SENDER_ID";
  String               registrationId;
  RegistrationCallback callback;
  private AsyncTask<Void, Void, String> registerTask;

  public GcmRegistrar(Context context, RegistrationCallback callback) {

    this.context = context;
    this.callback = callback;
  }

  public void register() {

    // A pending task is cancelled so only the newest registration reports; a cancelled AsyncTask
    // does not run onPostExecute.
    if (registerTask != null) {
      registerTask.cancel(true);
    }

    registerTask = new AsyncTask<Void, Void, String>() {
      @Override
      protected String doInBackground(Void... params) {
        return registerInBackground(params);
      }

      @Override
      protected void onPostExecute(String msg) {
        onRegistrationResult(msg);
      }


      // on failure the result carries the error prefix instead of a registration id
      protected String registerInBackground(Void... params) {
        String msg = "";
        try {
          if (gcm == null) {
            // Created on first use and reused by later tasks.
            gcm = GoogleCloudMessaging.getInstance(context);
          }

          registrationId = gcm.register(senderId);
          Logger.logDebug("GCM _regid: " + registrationId);
          msg = registrationId;
        } catch (IOException ex) {
          msg = "--__Error__-- :" + ex.getMessage();
        }
        return msg;
      }

      protected void onRegistrationResult(String result) {
        Logger.logDebug("GCM response: " + result);
        // Example: an IOException with message "x" yields "--__Error__-- :x", which calls onError;
        // any other string, even an empty one, goes to onRegistered.
        if (result.startsWith("--__Error__-- :")) {
          callback.onError();
        } else {
          callback.onRegistered(result);
        }
      }
    }.execute(null, null, null);
  }

  public static interface RegistrationCallback {

    void onRegistered(String registrationId);

    void onError();
  }
}
