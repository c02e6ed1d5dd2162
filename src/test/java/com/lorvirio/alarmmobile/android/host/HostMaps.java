package com.lorvirio.alarmmobile.android.host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzad;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.internal.maps.zzl;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzca;
import com.google.android.gms.maps.internal.zzd;
import com.google.android.gms.maps.internal.zzf;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.internal.zzp;
import com.google.android.gms.maps.internal.zzt;
import com.google.android.gms.maps.internal.zzv;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

/**
 * The maps module of the host's Play services, which the maps library (play-services-maps) loads from them on a device:
 * its creator gives each map view and map fragment a map that draws nothing but keeps what the app sets on it (markers,
 * circles, lines, the camera, its settings and listeners), answers what the app reads back, and calls the app's
 * onMapReady when it asks for the map. A camera that the app moves or animates is where it was sent at once; the
 * camera's listeners hear of it on the next frame, as on a device once the map has drawn the move.
 */
public final class HostMaps {

    /** A camera update, as the camera factory makes them: where it takes the camera of a map shown in this view. */
    private interface Move {
        CameraPosition to(CameraPosition camera, View map);
    }

    /** The zoom levels the map has tiles for. */
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    /**
     * Each kind of shape's methods as the library names them: remove, equals, hashCode and getId; then each of its
     * values' getter, setter and the getter of the options it was added with that gives its first value ("-": none, as
     * its tag has none at first).
     */
    private static final String MARKER = "zzn zzC zzg zzj; zzd zzo getAlpha, zze zzv getRotation, zzf zzA getZIndex, zzi zzu getPosition, zzk zzw getSnippet,"
            + " zzl zzy getTitle, zzD zzq isDraggable, zzE zzr isFlat, zzG zzz isVisible, zzh zzx -",
            CIRCLE = "zzn zzy zzi zzl; zzk zzo getCenter, zzz zzp isClickable, zzg zzq getFillColor, zzd zzr getRadius, zzh zzs getStrokeColor, zzm zzt getStrokePattern,"
            + " zze zzu getStrokeWidth, zzA zzw isVisible, zzf zzx getZIndex, zzj zzv -",
            POLYLINE = "zzo zzB zzh zzl; zzC zzp isClickable, zzf zzq getColor, zzj zzr getEndCap, zzD zzs isGeodesic, zzg zzt getJointType, zzm zzu getPattern,"
            + " zzn zzv getPoints, zzk zzw getStartCap, zzE zzy isVisible, zzd zzz getWidth, zze zzA getZIndex, zzi zzx -";

    /** The maps made, each with the view it draws (nothing) in once it has one. */
    private static final List<MapDelegate> shown = new ArrayList<>();

    private HostMaps() {
    }

    /** Hands the maps library the maps module's creator, as it loads it from the device's Play services. */
    static void install() {
        ReflectionHelpers.setStaticField(zzca.class, "zzc", proxy(zzf.class, new Kept() {
            @Override
            Object answer(Object self, String name, Object[] args) {
                switch (name) {
                    case "zzd": // the renderer: the legacy one
                        return 1;
                    case "zze":
                        return proxy(ICameraUpdateFactoryDelegate.class, new CameraUpdates());
                    case "zzf": // a map fragment's
                        return proxy(IMapFragmentDelegate.class, new Holder(null, null));
                    case "zzg": // a map view's, with its options
                        return proxy(IMapViewDelegate.class, new Holder((Context) ObjectWrapper.unwrap((IObjectWrapper) args[0]), (GoogleMapOptions) args[1]));
                    case "zzj": // the bitmap descriptors: each is what it was made from
                        return proxy(zzi.class, new Kept() {
                            @Override
                            Object answer(Object self, String name, Object[] args) {
                                return ObjectWrapper.wrap(args.length > 0 ? args[0] : name);
                            }
                        });
                    default:
                        return super.answer(self, name, args);
                }
            }
        }));
    }

    /** The markers on the maps shown in this view, each as the app's Marker. */
    public static List<Marker> markers(View root) {
        List<Marker> markers = new ArrayList<>();
        shown.forEach(map -> {
            for (View parent = map.view; parent != null; parent = parent.getParent() instanceof View ? (View) parent.getParent() : null) {
                if (parent == root) {
                    map.shapes.stream().filter(zzx.class::isInstance).forEach(marker -> markers.add(new Marker((zzx) marker)));
                    break;
                }
            }
        });
        return markers;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Kept answers) {
        return (T) Proxy.newProxyInstance(HostMaps.class.getClassLoader(), new Class<?>[] {type}, answers);
    }

    /**
     * A delegate that keeps the values set on it: a setter's value is its getter's answer (setFoo's that of getFoo or
     * isFoo; for the library's short names, as named by the pairs given), and what was never set answers its type's
     * default.
     */
    private static class Kept implements InvocationHandler {
        final Map<String, Object> values = new HashMap<>();
        /** The getter of each short-named setter. */
        final Map<String, String> getters = new HashMap<>();

        @Override
        public final Object invoke(Object self, Method method, Object[] args) {
            Object answer = answer(self, method.getName(), args == null ? new Object[0] : args);
            return answer == null && method.getReturnType().isPrimitive() ? unset(method.getReturnType()) : answer;
        }

        Object answer(Object self, String name, Object[] args) {
            String value = getters.getOrDefault(name, name.replaceFirst("^(set|get|is)(?=[A-Z])", ""));
            switch (name) {
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return getClass().getSimpleName() + values;
                default:
                    if (args.length == 1 && (getters.containsKey(name) || name.startsWith("set"))) {
                        values.put(value, args[0]);
                        return true;
                    }
                    return values.get(value);
            }
        }

        Object unset(Class<?> type) {
            return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == float.class ? (Object) 0f : type == double.class ? (Object) 0d : null;
        }
    }

    /** The camera factory's updates. */
    private static final class CameraUpdates extends Kept {
        @Override
        Object answer(Object self, String name, Object[] args) {
            Move move;
            switch (name) {
                case "newCameraPosition":
                    move = (camera, map) -> (CameraPosition) args[0];
                    break;
                case "newLatLng":
                    move = (camera, map) -> new CameraPosition((LatLng) args[0], camera.zoom, camera.tilt, camera.bearing);
                    break;
                case "newLatLngZoom":
                    move = (camera, map) -> new CameraPosition((LatLng) args[0], (float) args[1], camera.tilt, camera.bearing);
                    break;
                case "newLatLngBounds":
                    move = (camera, map) -> fit((LatLngBounds) args[0], map.getWidth(), map.getHeight(), (int) args[1], map);
                    break;
                case "newLatLngBoundsWithSize":
                    move = (camera, map) -> fit((LatLngBounds) args[0], (int) args[1], (int) args[2], (int) args[3], map);
                    break;
                case "zoomTo":
                    move = (camera, map) -> new CameraPosition(camera.target, (float) args[0], camera.tilt, camera.bearing);
                    break;
                case "zoomBy":
                case "zoomByWithFocus":
                case "zoomIn":
                case "zoomOut":
                    float by = args.length > 0 ? (float) args[0] : name.equals("zoomIn") ? 1 : -1;
                    move = (camera, map) -> new CameraPosition(camera.target, camera.zoom + by, camera.tilt, camera.bearing);
                    break;
                default:
                    move = (camera, map) -> camera;
            }
            return ObjectWrapper.wrap(move);
        }

        /** The camera that shows these bounds within a map of this size in pixels, less the padding on each side. */
        private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, View map) {
            if (width == 0 || height == 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            // the world is 256 dp wide at zoom 0, in the Mercator projection
            double world = 256 * map.getResources().getDisplayMetrics().density;
            double longitudes = (bounds.northeast.longitude - bounds.southwest.longitude + 360) % 360 / 360;
            double latitudes = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
            double zoom = Math.log(Math.min((width - 2 * padding) / (world * longitudes), (height - 2 * padding) / (world * latitudes))) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), (float) Math.min(zoom, MAX_ZOOM), 0, 0);
        }

        private static double mercator(double latitude) {
            return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
        }
    }

    /** A map view's or a map fragment's delegate, whose one map is shown in a view that draws nothing. */
    private static final class Holder extends Kept {
        private final MapDelegate map;
        private final Object mapProxy;

        /** A map view's holder, in this context, is shown at once; a fragment's, in each view it makes. */
        Holder(Context context, GoogleMapOptions options) {
            map = new MapDelegate(options != null ? options.getCamera() : null);
            mapProxy = proxy(IGoogleMapDelegate.class, map);
            if (context != null) {
                map.view(context);
            }
        }

        @Override
        Object answer(Object self, String name, Object[] args) {
            switch (name) {
                case "onCreateView": // a fragment's view, made anew for each of its views
                    return ObjectWrapper.wrap(map.view(((LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) args[0])).getContext()));
                case "getView":
                    return ObjectWrapper.wrap(map.view);
                case "getMap":
                    return mapProxy;
                case "getMapAsync":
                    map.main.post(() -> call(() -> ((zzar) args[0]).zzb((IGoogleMapDelegate) mapProxy)));
                    return null;
                case "isReady":
                    return true;
                default:
                    return super.answer(self, name, args);
            }
        }
    }

    /** A map: its camera, its shapes, its settings and listeners. */
    private static final class MapDelegate extends Kept {
        final Handler main = new Handler(Looper.getMainLooper());
        final List<Object> shapes = new ArrayList<>();
        final Object uiSettings = proxy(IUiSettingsDelegate.class, new Kept() {
            @Override
            Object answer(Object self, String name, Object[] args) {
                if (name.equals("setAllGesturesEnabled")) {
                    for (String gesture : new String[] {"Scroll", "Zoom", "Tilt", "Rotate"}) {
                        values.put(gesture + "GesturesEnabled", args[0]);
                    }
                }
                return super.answer(self, name, args);
            }

            @Override
            Object unset(Class<?> type) {
                // what a map shows and takes, until the app turns it off
                return type == boolean.class ? (Object) true : super.unset(type);
            }
        });
        CameraPosition camera;
        View view;
        /** Whether the camera's listeners are to hear of its move on the next frame. */
        private boolean moved;

        MapDelegate(CameraPosition camera) {
            this.camera = camera != null ? camera : new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
            shown.add(this);
        }

        View view(Context context) {
            view = new View(context);
            return view;
        }

        @Override
        Object answer(Object self, String name, Object[] args) {
            switch (name) {
                case "getCameraPosition":
                    return camera;
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    move((Move) ObjectWrapper.unwrap((IObjectWrapper) args[0]), args.length > 1 ? (zzd) args[args.length - 1] : null);
                    return null;
                case "getMaxZoomLevel":
                    return MAX_ZOOM;
                case "getMinZoomLevel":
                    return MIN_ZOOM;
                case "resetMinMaxZoomPreference":
                    values.remove("MinZoomPreference");
                    values.remove("MaxZoomPreference");
                    return null;
                case "getUiSettings":
                    return uiSettings;
                case "addMarker":
                    return add(zzx.class, MARKER, args[0]);
                case "addCircle":
                    return add(zzl.class, CIRCLE, args[0]);
                case "addPolyline":
                    return add(zzad.class, POLYLINE, args[0]);
                case "clear":
                    shapes.clear();
                    return null;
                case "getMapAsync":
                    main.post(() -> call(() -> ((zzar) args[0]).zzb((IGoogleMapDelegate) self)));
                    return null;
                default:
                    return super.answer(self, name, args);
            }
        }

        /** Moves the camera, within the zoom the map has and the app allows; the listeners hear of it on the next frame. */
        private void move(Move move, zzd finished) {
            CameraPosition to = move.to(camera, view);
            float zoom = Math.max((float) values.getOrDefault("MinZoomPreference", MIN_ZOOM), Math.min((float) values.getOrDefault("MaxZoomPreference", MAX_ZOOM), to.zoom));
            camera = new CameraPosition(to.target, zoom, to.tilt, to.bearing);
            if (!moved) {
                moved = true;
                main.post(() -> {
                    moved = false;
                    call(() -> {
                        if (values.get("OnCameraMoveStartedListener") != null) {
                            ((zzv) values.get("OnCameraMoveStartedListener")).zzb(3); // REASON_DEVELOPER_ANIMATION
                        }
                        if (values.get("OnCameraMoveListener") != null) {
                            ((zzt) values.get("OnCameraMoveListener")).zzb();
                        }
                        if (values.get("OnCameraChangeListener") != null) {
                            ((zzn) values.get("OnCameraChangeListener")).zzb(camera);
                        }
                        if (values.get("OnCameraIdleListener") != null) {
                            ((zzp) values.get("OnCameraIdleListener")).zzb();
                        }
                    });
                });
            }
            if (finished != null) {
                main.post(() -> call(finished::zzc));
            }
        }

        /** A shape added with these options, its values first read from them; removed, it leaves the map. */
        private Object add(Class<?> type, String kind, Object options) {
            String[] methods = kind.split("; ")[0].split(" ");
            Kept shape = new Kept() {
                @Override
                Object answer(Object self, String name, Object[] args) {
                    if (name.equals(methods[0])) {
                        shapes.remove(self);
                        return null;
                    } else if (name.equals(methods[1]) || name.equals(methods[2])) {
                        return super.answer(self, name.equals(methods[1]) ? "equals" : "hashCode", args);
                    } else if (name.equals(methods[3])) {
                        return Integer.toHexString(System.identityHashCode(self));
                    } else if (type == zzx.class && (name.equals("zzB") || name.equals("zzm"))) {
                        values.put("zzF", name.equals("zzB")); // the info window shown or hidden
                        return null;
                    }
                    return super.answer(self, name, args);
                }
            };
            for (String value : kind.split("; ")[1].split(", ")) {
                String[] names = value.trim().split(" ");
                shape.getters.put(names[1], names[0]);
                shape.values.put(names[0], names[2].equals("-") ? ObjectWrapper.wrap(null) : ReflectionHelpers.callInstanceMethod(options, names[2]));
            }
            Object proxy = proxy(type, shape);
            shapes.add(proxy);
            return proxy;
        }
    }

    private interface Call {
        void run() throws RemoteException;
    }

    /** Calls the app's callback, which the library hands the map as a local binder. */
    private static void call(Call call) {
        try {
            call.run();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
