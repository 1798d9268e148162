/*
 * Converts saved remotes between objects and JSON text with one Gson built at construction. Lists
 * and single remotes share that converter, so both directions apply the same subclass selection.
 * When reading, the selector looks at each element's "type" field and asks RemotesObjMapManager
 * for the concrete RemoteObj class to build.
 */
package com.welvazo.generalremotelib.tools.sharedprefs.savedremotes;

import com.welvazo.generalremotelib.remotes.objects.RemoteObj;
import com.welvazo.generalremotelib.remotes.objects.RemotesObjMapManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import io.gsonfire.GsonFireBuilder;
import io.gsonfire.TypeSelector;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GSonHelper {

    private Gson gsonConverter;

    public GSonHelper() {
        gsonConverter = createGsonConverter();
    }

    /**
     * Each JSON element read as a RemoteObj must be an object carrying a string "type" field; the
     * class returned for that value decides which subclass Gson fills in.
     */
    private Gson createGsonConverter() {
        GsonFireBuilder builder = new GsonFireBuilder()
                .registerTypeSelector(RemoteObj.class, new TypeSelector<RemoteObj>() {
                    @Override
                    public Class<? extends RemoteObj> getClassForElement(JsonElement readElement) {
                        String type = readElement.getAsJsonObject().get("type").getAsString();
                        return RemotesObjMapManager.getRemoteClass(type);
                    }
                });
        return builder.createGson();
    }

    String remoteObjListToStrObj(ArrayList<RemoteObj> remotesList) {
        return gsonConverter.toJson(remotesList);
    }

    public String remoteObjToStrObj(RemoteObj remoteObj){
        return gsonConverter.toJson(remoteObj);
    }

    ArrayList<RemoteObj> StringToRemoteObjList(String remotesListString) {
        // The TypeToken keeps the generic element type, so each list entry is read as a RemoteObj
        // and goes through the type selector.
        Type remotesType = new TypeToken<ArrayList<RemoteObj>>() {
        }.getType();
        return gsonConverter.fromJson(remotesListString, remotesType);
    }

    public RemoteObj StringObjToRemoteObj(String remoteObjStr) {
        Type remotesType = new TypeToken<RemoteObj>() {
        }.getType();
        return gsonConverter.fromJson(remoteObjStr, remotesType);
    }
}
