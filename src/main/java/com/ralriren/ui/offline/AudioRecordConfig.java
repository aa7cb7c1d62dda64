/*
 * Chooses which relative folder on the device's storage volumes holds voice recordings and keeps
 * it in the static audioRecordPath. getConfig supplies candidate relative paths, reading a JSON
 * list from preferences and falling back to a built-in list; initAudioRecordPath probes every
 * candidate on every volume; saveConfig writes a new list for later calls. Until
 * initAudioRecordPath finds a match, getAudioRecordPath returns "Recordings".
 */
package com.ralriren.ui.offline;

import android.util.Log;

import com.google.common.reflect.TypeToken;

import app.prefs.PreferenceManager;
import app.util.GsonProvider;
import app.util.LogUtils;
import app.util.StorageUtils;
import storage.StorageVolumeWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioRecordConfig {
    /**
     * Shared mutable state; keeps its previous value when no candidate exists on any volume.
     */
    public static String audioRecordPath = "Recordings";


    /**
     * Order matters: initAudioRecordPath lets later matches override earlier ones.
     */
    private static List<String> defaultRecordPath() {
        List<String> paths = new ArrayList<>();
        paths.add("Music/Record/SoundRecord");
        paths.add("Recordings/Voice Recorder");
        paths.add("SoundRecord");
        paths.add("Recordings");
        paths.add("record");
        paths.add("Recorder");
        paths.add("Record");
        paths.add("Sounds");
        paths.add("MIUI/sound_recorder");
        paths.add("sound_recorder");
        paths.add("PhoneRecord");
        paths.add("Voice Recorder");

        return paths;
    }

    public static String getAudioRecordPath() {
        return audioRecordPath;
    }

    public static List<String> getConfig() {
        List<String> config = new ArrayList<>();

        List<String> configPaths = null;

        try {
            // An empty stored string makes Gson return null; malformed JSON throws and is
            // swallowed, leaving configPaths null.
            String configStr = PreferenceManager.getStringV2("audio_record_paths", "");
            configPaths = GsonProvider.getGson().fromJson(configStr, new TypeToken<List<String>>() {
            }.getType());
        } catch (Throwable e) {
        }

        // An empty stored list also falls back to the defaults, so saving an empty list restores
        // them.
        if (configPaths != null && !configPaths.isEmpty()) {
            config.addAll(configPaths);
            if (LogUtils.debugEnabled) {
                Log.d("AudioRecordConfig", "configPaths:" + configPaths);
            }
        } else {
            config.addAll(defaultRecordPath());
        }

        return config;
    }

    public static void initAudioRecordPath() {
        List<StorageVolumeWrapper> deviceStorageInfoList = StorageUtils.getDeviceStorageInfoList();
        List<String> config = getConfig();

        // the last configured relative path found on any storage volume wins
        for (String c : config) {
            for (StorageVolumeWrapper sv : deviceStorageInfoList) {
                // Example: volume "/storage/emulated/0" and entry "Sounds" give
                // "/storage/emulated/0/Sounds".
                String path = sv.getPath() + "/" + c;
                boolean exists = new File(path).exists();
                if (LogUtils.debugEnabled) {
                    Log.e("AudioRecordConfig", "path:" + path + ",exists=" + exists + ",relatePath=" + c);
                }

                if (exists) {
                    audioRecordPath = c;
                    // Leaves only the volume loop; the outer loop continues, so if both
                    // "Recordings" and "Sounds" exist, "Sounds" is kept because it comes later.
                    break;
                }
            }
        }
    }

    public static void saveConfig(List<String> config) {
        try {
            if (LogUtils.debugEnabled) {
                Log.d("AudioRecordConfig", "audio record config:" + config);
            }
            // Null is ignored and the stored list stays; an empty list is stored as "[]", which
            // getConfig treats as the defaults.
            if (config != null) {
                PreferenceManager.putStringV2("audio_record_paths", GsonProvider.getGson().toJson(config));
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e("AudioRecordConfig", "audio record e:", e);
            }
        }
    }
}
