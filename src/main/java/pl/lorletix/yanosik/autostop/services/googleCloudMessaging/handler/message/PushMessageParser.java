/*
 * Maps a numeric push type to a model class and deserializes the JSON into it with one shared Gson
 * instance.
 */
package pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import pl.lorletix.yanosik.autostop.services.googleCloudMessaging.handler.message.pojo.TlsNewPassengerModel;

public class PushMessageParser {

  private static Map<Long, Class> modelTypes;
  private static Gson gson = new GsonBuilder().create();

  static {
    modelTypes = new HashMap<Long, Class>();
    // Type 1 is the only registered type.
    modelTypes.put(1L, TlsNewPassengerModel.class);

    // Wrapped read-only after filling, so the table cannot change later.
    modelTypes = Collections.unmodifiableMap(modelTypes);
  }

  public static Object parse(long type, String json) {
    Class clazz = modelTypes.get(type);
    // Example: type 1 yields a TlsNewPassengerModel; type 2 yields null without parsing.
    if (clazz == null) {
      return null;
    }
    return gson.fromJson(json, clazz);
  }
}
