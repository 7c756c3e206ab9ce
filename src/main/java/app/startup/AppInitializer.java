/*
 * Runs the startup components named in a metadata bundle. Each key whose value equals the
 * androidx_startup string and whose class implements Initializer is recorded in mDiscovered. Each
 * recorded class is then created only after its dependencies. getInstance lazily builds one shared
 * instance under LOCK and keeps the application context. doInitialize recurses through
 * dependencies() and caches every create result in mInitialized, so a component needed by several
 * others is created once per instance.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import dj.music.mix.audio.effect.mixer.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import tracing.TraceUtils;

/**
 * Discovers startup components from metadata and initializes them together with their
 * dependencies.
 */
public final class AppInitializer {

  /**
   * Volatile so that the unsynchronized first null check in getInstance sees a fully built
   * instance.
   */
  public static volatile AppInitializer sInstance;
  public static final Object LOCK = new Object();
  public final Context mContext;

  // Components discovered in the metadata.
  public final HashSet mDiscovered;

  // A map to keep track of initialized components.
  public final HashMap mInitialized;

  public AppInitializer(Context context) {
    mContext = context.getApplicationContext();
    mDiscovered = new HashSet<>();
    mInitialized = new HashMap<>();
  }

  public static AppInitializer getInstance(Context context) {
    if (sInstance == null) {
      synchronized (LOCK) {
        if (sInstance == null) {
          sInstance = new AppInitializer(context);
        }
      }
    }
    return sInstance;
  }

  public final void discoverAndInitialize(Bundle metadata) {
    String startup = mContext.getString(R.string.androidx_startup);
    if (metadata != null) {
      try {
        // Holds the components on the current creation path; it is shared by every root, and a
        // component leaves it once created.
        HashSet components = new HashSet<>();
        for (String key : metadata.keySet()) {
          String value = metadata.getString(key, null);
          if (Objects.equals(value, startup)) {
            Class<Initializer> initializerClass = Initializer.class;
            Class<?> clazz = Class.forName(key);
            if (initializerClass.isAssignableFrom(clazz)) {
              Class component = clazz;
              mDiscovered.add(component);
            }
          }
        }
        for (Class component : (HashSet<Class>) mDiscovered) {
          doInitialize(component, components);
        }
      } catch (ClassNotFoundException exception) {
        throw new StartupException(exception);
      }
    }
  }

  public final Object doInitialize(Class component, HashSet initializing) {
    boolean traceEnabled = TraceUtils.isEnabled();
    try {
      if (traceEnabled) {
        Trace.beginSection(component.getSimpleName());
      }
      // Reaching a class that is still on the path means its dependency chain leads back to it;
      // without this check the recursion would never end.
      if (initializing.contains(component)) {
        String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
        throw new IllegalStateException(message);
      }
      Object result;
      if (!mInitialized.containsKey(component)) {
        initializing.add(component);
        try {
          Class componentClass = component;
          Initializer instance = (Initializer) componentClass.getDeclaredConstructor().newInstance();
          List dependencies = instance.dependencies();
          if (!dependencies.isEmpty()) {
            for (Class dependency : (List<Class>) dependencies) {
              if (!mInitialized.containsKey(dependency)) {
                doInitialize(dependency, initializing);
              }
            }
          }
          // Runs only after every dependency is in mInitialized, so create can rely on them; later
          // requests get this same cached result.
          result = instance.create(mContext);
          initializing.remove(component);
          mInitialized.put(component, result);
        } catch (Throwable throwable) {
          // Failures from construction, from dependencies or from create, including a cycle found
          // in a nested call, surface as StartupException.
          throw new StartupException(throwable);
        }
      } else {
        result = mInitialized.get(component);
      }
      return result;
    } finally {
      Trace.endSection();
    }
  }

}
