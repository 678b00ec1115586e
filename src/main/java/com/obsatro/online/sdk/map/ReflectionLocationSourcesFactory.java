/*
 * Creates a LocationSource by loading its class by name at run time, so choosing between a fused
 * source and a basic one needs no compile-time dependency on either. getDefaultLocationSource asks
 * a checker class, also loaded by reflection, whether Google Play services are available. It picks
 * the fused source only on a definite true. Every reflective step runs through
 * handleReflectionExceptions, which logs and returns null on failure.
 */
package com.obsatro.online.sdk.map;

import android.content.Context;

import com.obsatro.online.sdk.location.LocationSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import timber.log.Timber;

class ReflectionLocationSourcesFactory {

    LocationSource createFusedLocationSource(Context context) {
        return handleReflectionExceptions(() -> createLocationSourceWithReflection(context, "com.obsatro.online.sdk.location.FusedLocationSource"));
    }

    LocationSource createBasicLocationSource(Context context) {
        return handleReflectionExceptions(() -> createLocationSourceWithReflection(context, "com.obsatro.online.sdk.location.BasicLocationSource"));
    }

    /**
     * Needs a declared constructor that takes exactly one Context; setAccessible lets a non-public
     * one be used. Any exception thrown inside that constructor arrives wrapped in
     * InvocationTargetException.
     */
    LocationSource createLocationSourceWithReflection(Context context, String concreteLocationSourceClass)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InstantiationException, InvocationTargetException {
        Class<?> fusedLocationSourceClass = Class.forName(concreteLocationSourceClass);

        Constructor<?> constructor = fusedLocationSourceClass.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);

        return (LocationSource) constructor.newInstance(context);
    }

    LocationSource getDefaultLocationSource(Context context) {
        Boolean isGoogleApiAvailable = isGoogleApiAvailable(context);
        // Boolean.TRUE.equals also covers the null returned when the check fails. Null and false
        // both lead to the basic source; for example, a missing checker class yields null and so
        // BasicLocationSource.
        if (Boolean.TRUE.equals(isGoogleApiAvailable)) {
            return createFusedLocationSource(context);
        } else {
            return createBasicLocationSource(context);
        }
    }

    Boolean isGoogleApiAvailable(Context context) {
        return handleReflectionExceptions(() -> {
            Class<?> googleApiAvailabilityCheckerClass = Class.forName("com.obsatro.online.sdk.location.GoogleApiAvailabilityChecker");
            Method isGooglePlayServicesAvailableMethod = googleApiAvailabilityCheckerClass.getDeclaredMethod("isGooglePlayServicesAvailable", Context.class);
            isGooglePlayServicesAvailableMethod.setAccessible(true);

            Constructor<?> constructor = googleApiAvailabilityCheckerClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object googleApiAvailabilityChecker = constructor.newInstance();

            return (Boolean) isGooglePlayServicesAvailableMethod.invoke(googleApiAvailabilityChecker, context);
        });
    }

    interface ReflectionCommand<T> {
        T execute() throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException;
    }

    /**
     * Turns IllegalArgumentException and each of the listed checked reflection exceptions into a
     * null result after logging. Callers must treat null as failure, so createFusedLocationSource
     * and createBasicLocationSource can return null.
     */
    private static <T> T handleReflectionExceptions(ReflectionCommand<T> command) {
        try {
            return command.execute();
        } catch (IllegalArgumentException | ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            Timber.e("It was not possible to proceed with reflection call.");
            return null;
        }
    }
}
