/*
 * Stand-in for AppJoint (io.github.prototypez.appjoint), which no registry serves. Written for this
 * app with only the members it calls. service(X.class) returns the implementation of router
 * interface X that the registration file META-INF/services/<X's name> (shipped with the main code)
 * names, one instance per interface. The lifecycle calls have no module Application to forward to
 * in this single build, so they do nothing.
 */
package io.github.prototypez.appjoint;

import android.content.Context;
import android.content.res.Configuration;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AppJoint {

    private static final AppJoint INSTANCE = new AppJoint();
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static AppJoint get() {
        return INSTANCE;
    }

    /** The registered implementation of the interface, or null when none is in the build. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T service(Class<T> routerType) {
        if (SERVICES.containsKey(routerType)) {
            return (T) SERVICES.get(routerType);
        }
        T impl = null;
        ClassLoader loader = routerType.getClassLoader();
        try (InputStream in = loader.getResourceAsStream("META-INF/services/" + routerType.getName())) {
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; impl == null && (line = reader.readLine()) != null; ) {
                    line = line.replaceAll("#.*", "").trim();
                    if (!line.isEmpty()) {
                        impl = routerType.cast(Class.forName(line, true, loader).getDeclaredConstructor().newInstance());
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            impl = null; // the module that implements it is not in this build
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("cannot create the implementation of " + routerType.getName(), e);
        }
        SERVICES.put(routerType, impl);
        return impl;
    }

    public void attachBaseContext(Context base) {
    }

    public void onCreate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }

    public void onTerminate() {
    }

    public void onTrimMemory(int level) {
    }
}
