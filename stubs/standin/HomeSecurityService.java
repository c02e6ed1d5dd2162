// Stand-in for the home-security web service that the app talks to (a server that commands panels and devices,
// which is not rebuilt here): a small HTTP server on 127.0.0.1:8080 that answers the actions the app's requests post
// (the last part of the URL, BaseActionRequest) with the XML its parsers read, from a small system held in memory:
// one account, a security panel with two partitions, lights, locks, a garage door, a thermostat, a camera, scenes
// and a history. Commands change that state, and the next dashboard or poll shows it.
// Start: java stubs/standin/HomeSecurityService.java [port]   (account: demo / demo-pass)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class HomeSecurityService {

    static final String LOGIN = "demo";
    static final String PASSWORD = "demo-pass";
    static final int CUSTOMER_ID = 1001;

    /** Arming states (ArmingStateEnum): 1 disarmed, 2 armed stay, 3 armed away, 4 armed night. */
    final Map<Integer, Device> partitions = new LinkedHashMap<>();
    final Map<Integer, Device> lights = new LinkedHashMap<>();
    /** Lock states: 2 locked, 3 unlocked. */
    final Map<Integer, Device> locks = new LinkedHashMap<>();
    /** Garage door states: 2 closed, 3 open. */
    final Map<Integer, Device> garageDoors = new LinkedHashMap<>();
    final Map<Integer, Device> thermostats = new LinkedHashMap<>();
    final Map<Integer, Device> cameras = new LinkedHashMap<>();
    final Map<Long, Scene> scenes = new LinkedHashMap<>();
    final List<String[]> history = new ArrayList<>();
    final Map<String, Boolean> sessions = new HashMap<>();
    /** Commands carried out since the last poll, by the poll's list name (ccArming, ccLock...): their devices' new state. */
    final Map<String, StringBuilder> completed = new LinkedHashMap<>();
    private long nextEventId = 1;

    static class Device {
        final int id;
        final String name;
        int state;
        int level;
        /** thermostats: mode (0 off, 1 heat, 2 cool, 3 auto), heat and cool set points, temperature */
        double heat = 20, cool = 24, temperature = 21.5;

        Device(int id, String name, int state) {
            this.id = id;
            this.name = name;
            this.state = state;
        }
    }

    /** A scene sets each partition, lock and light it names to a state. */
    static class Scene {
        final long id;
        final String name;
        final Map<Integer, Integer> partitionStates = new HashMap<>(), lockStates = new HashMap<>(), lightStates = new HashMap<>();

        Scene(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    HomeSecurityService() {
        partitions.put(1, new Device(1, "House", 1));
        partitions.put(2, new Device(2, "Garage", 1));
        lights.put(11, new Device(11, "Living room", 0));
        lights.put(12, new Device(12, "Porch", 0));
        lights.get(11).level = 0;
        locks.put(21, new Device(21, "Front door", 2));
        locks.put(22, new Device(22, "Back door", 2));
        garageDoors.put(31, new Device(31, "Garage door", 2));
        thermostats.put(41, new Device(41, "Hallway", 1));
        cameras.put(51, new Device(51, "Driveway", 0));
        cameras.put(52, new Device(52, "Backyard", 0));
        Scene away = new Scene(61, "Away");
        away.partitionStates.put(1, 3);
        away.lockStates.put(21, 2);
        away.lockStates.put(22, 2);
        away.lightStates.put(11, 0);
        scenes.put(away.id, away);
        Scene home = new Scene(62, "Home");
        home.partitionStates.put(1, 1);
        home.lightStates.put(11, 100);
        scenes.put(home.id, home);
        event(1, "Disarmed", 1, "House");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HomeSecurityService service = new HomeSecurityService();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", service::handle);
        server.start();
        System.out.println("stand-in service on http://127.0.0.1:" + port + " (account " + LOGIN + " / " + PASSWORD + ")");
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String reply;
        synchronized (this) {
            host = exchange.getRequestHeaders().getFirst("Host");
            reply = answer(action, form);
        }
        System.out.println(action + " " + form.keySet() + " -> " + reply.length() + " bytes");
        // the video part serves pictures and replies that carry bytes after their XML
        byte[] picture = picture(exchange.getRequestURI());
        byte[] body = picture != null ? picture : withBytes(action, reply);
        exchange.getResponseHeaders().set("Content-Type", picture != null ? "image/png" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The XML reply to one action. */
    String answer(String action, Map<String, String> form) {
        if (action.equals("UberLoginNew") || action.equals("LoginNew")) {
            return login(form);
        }
        // Every other action needs a live session: token status 1 tells the app that it expired.
        String token = form.get("SessionToken");
        String root = ROOTS.getOrDefault(action, "r");
        if (token == null || !sessions.containsKey(token)) {
            return "<" + root + " ts=\"1\" s=\"false\"/>";
        }
        switch (action) {
            case "GetDashboard":
                return dashboard();
            case "UberPoll":
                return poll();
            case "Logout":
                sessions.remove(token);
                return "<" + root + " ts=\"0\" s=\"true\"/>";
            case "SendArmingCommandForPartitions":
                for (int id : ids(form.get("Partitions"))) {
                    arm(id, Integer.parseInt(form.get("ArmingState")));
                }
                return ok(root);
            case "LockUnlockLocks":
                for (int id : ids(form.get("LocksList"))) {
                    lock(id, Integer.parseInt(form.get("DesiredStatus")));
                }
                return ok(root);
            case "OpenCloseGarageDoors":
                for (int id : ids(form.get("GarageDoorsList"))) {
                    Device door = garageDoors.get(id);
                    if (door != null) {
                        door.state = Integer.parseInt(form.get("DesiredStatus"));
                        completed("ccGarage", garageDoor(door));
                        event(door.state == 3 ? 68 : 69, door.state == 3 ? "Opened" : "Closed", door.id, door.name);
                    }
                }
                return ok(root);
            case "TurnLightsOnOffWithDimming":
                lightCommands(form);
                return ok(root);
            case "SetThermostatMode":
                thermostat(form);
                return ok(root);
            case "ExecuteActionSet":
                Scene scene = scenes.get(Long.parseLong(form.get("ActionSetId")));
                if (scene == null) {
                    return "<" + root + " ts=\"0\" s=\"false\" em=\"No such scene\"/>";
                }
                scene.partitionStates.forEach(this::arm);
                scene.lockStates.forEach(this::lock);
                scene.lightStates.forEach(this::light);
                // the actions sent, every list the reply has, those this scene has none of empty
                return "<actnexe ts=\"0\" s=\"true\">" + sceneActions(scene, "pasl", "lasl", "liasl", "lasli")
                        + "<wasl/><tasl/><acsl/><gaasl/><gasl/><azasl/><sasl/></actnexe>";
            // the feature screens ask for their own lists
            case "GetLocksList":
                return "<llr ts=\"0\" s=\"true\"><lil>" + all(locks, this::lock) + "</lil></llr>";
            case "GetGarageDoorsList":
                return "<gdlr ts=\"0\" s=\"true\"><gdil>" + all(garageDoors, this::garageDoor) + "</gdil></gdlr>";
            case "GetSecuritySystemList":
                return "<gsslr ts=\"0\" s=\"true\"><asil>" + all(partitions, this::partition) + "</asil><ocbsl/><til/></gsslr>";
            case "GetThermostatsList":
                return "<gtlr ts=\"0\" s=\"true\"><tl>" + all(thermostats, this::thermostat) + "</tl><rtsl/></gtlr>";
            case "GetLightsList":
                return "<gllr ts=\"0\" s=\"true\">" + lightList() + "</gllr>";
            default:
                // each part of the service answers its own actions, null for those it has none of
                String reply = security(action, form);
                if (reply == null) {
                    reply = devices(action, form);
                }
                if (reply == null) {
                    reply = video(action, form);
                }
                if (reply == null) {
                    reply = services(action, form);
                }
                if (reply == null) {
                    reply = care(action, form);
                }
                if (reply == null) {
                    reply = system(action, form);
                }
                return reply != null ? reply : ok(root);
        }
    }

    /** The permissions the login grants (PermissionEnum), by part of the app (one named by two parts is granted once). */
    static final int[][] PERMISSIONS = {
            {5, 7, 9, 16, 32, 1121, 1125, 1139, 1319, 1320, 2031, 6015, 6016},
            {}, // the drawer's items and the cards
            {}, // security, history, systems, app settings
            {}, // device screens
            {1126, 1127, 1131, 1149, 1150, 1154, 1310, 1335, 1337, 1385, 1413, 6005}, // video, image sensors, access control
            {}, // geo-services, energy, solar, wellness, cars, audio, intercom
            {}, // ambient care, central station, tasks, billing, web pages
            {}, // what the system starts
    };

    /** The dashboard's cards (DashboardCardTypeEnum), by part of the app, each sent once: security 0, video 2, lights 3, thermostats 4, locks 7, garage doors 8, scenes 14. */
    static final int[][] CARDS = {
            {0, 14, 3, 7, 8, 4, 2},
            {}, // the drawer's items and the cards
            {}, // security, history, systems, app settings
            {}, // device screens
            {18, 1, 23}, // video, image sensors, access control
            {}, // geo-services, energy, solar, wellness, cars, audio, intercom
            {}, // ambient care, central station, tasks, billing, web pages
            {}, // what the system starts
    };

    /** The root element each command's reply parser reads its attributes from. */
    static final Map<String, String> ROOTS = Map.of(
            "SendArmingCommandForPartitions", "sacfpr",
            "LockUnlockLocks", "lulr",
            "OpenCloseGarageDoors", "ocgdr",
            "TurnLightsOnOffWithDimming", "tlowdr",
            "SetThermostatMode", "stmr",
            "SetThermostatFanMode", "stfmr",
            "ExecuteActionSet", "actnexe",
            "GetDashboard", "gdr",
            "UberPoll", "upr",
            "GetLightsList", "gllr");

    static String ok(String root) {
        return "<" + root + " ts=\"0\" s=\"true\"/>";
    }

    String login(Map<String, String> form) {
        if (!LOGIN.equals(form.get("Username")) || !PASSWORD.equals(form.get("Password"))) {
            // login result 1: bad credentials (BaseLoginRequestListener)
            return "<lnr lr=\"1\" s=\"false\" em=\"The login or password is incorrect.\"/>";
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, true);
        StringBuilder xml = new StringBuilder("<lnr lr=\"0\" s=\"true\" ts=\"0\" st=\"").append(token)
                .append("\" dcid=\"").append(CUSTOMER_ID).append("\" hala=\"true\">");
        xml.append("<cli sswn=\"false\">");
        if ("true".equals(form.get("IncludeDashboard"))) {
            xml.append(dashboard());
        }
        xml.append("</cli>");
        xml.append("<cpl><cp cid=\"").append(CUSTOMER_ID).append("\" ud=\"Home\" zitz=\"UTC\" plb=\"true\"><pl>");
        Arrays.stream(PERMISSIONS).flatMapToInt(Arrays::stream).distinct()
                .forEach(permission -> xml.append("<pi pid=\"").append(permission).append("\" pv=\"2\"/>"));
        return xml.append("</pl></cp></cpl></lnr>").toString();
    }

    /** The dashboard: its cards, then each device list. */
    String dashboard() {
        StringBuilder xml = new StringBuilder("<gdr ts=\"0\" s=\"true\" pt=\"1\" rtan=\"0\" du=\"0\" uoi=\"0\" emi=\"0\">");
        xml.append("<dclio>");
        Arrays.stream(CARDS).flatMapToInt(Arrays::stream).distinct()
                .forEach(card -> xml.append("<dcli dct=\"").append(card).append("\" s=\"true\" iue=\"true\"/>"));
        xml.append("</dclio><asil>");
        for (Device p : partitions.values()) {
            xml.append(partition(p));
        }
        xml.append("</asil>").append(lightList()).append("<loil>");
        for (Device l : locks.values()) {
            xml.append(lock(l));
        }
        xml.append("</loil><gdil>");
        for (Device g : garageDoors.values()) {
            xml.append(garageDoor(g));
        }
        xml.append("</gdil><tl>");
        for (Device t : thermostats.values()) {
            xml.append(thermostat(t));
        }
        xml.append("</tl><cl>").append(all(cameras, this::camera)).append("</cl><docl>").append(all(doorbells, this::camera).replace("<cli ", "<docli ")).append("</docl>")
                .append(cameraGroups()).append("<iscil>").append(all(imageSensors, this::imageSensor)).append("</iscil><lius>")
                .append(pictures.values().stream().filter(picture -> picture.uploaded && !picture.deleted).sorted((a, b) -> Long.compare(b.time, a.time))
                        .map(picture -> picture(picture, "liu")).collect(Collectors.joining()))
                .append("</lius><ril>").append(all(readers, this::reader)).append("</ril><actns>");
        for (Scene s : scenes.values()) {
            xml.append("<actnset aid=\"").append(s.id).append("\" aname=\"").append(esc(s.name)).append("\" atype=\"0\" ic=\"#3F7FBF\" dmic=\"#9FC5EF\">")
                    .append(sceneActions(s, "apd", "ald", "alid", "sadi")).append("</actnset>");
        }
        xml.append("</actns><mrehil>");
        for (int i = history.size() - 1; i >= Math.max(0, history.size() - 10); i--) {
            String[] e = history.get(i);
            xml.append("<mrehi ei=\"").append(e[0]).append("\" eda=\"").append(e[1]).append("\" etid=\"").append(e[2])
                    .append("\" ed=\"").append(esc(e[3])).append("\" did=\"").append(e[4]).append("\" dd=\"").append(esc(e[5])).append("\"/>");
        }
        xml.append("</mrehil>");
        // the app reads every list of the dashboard: those this system has none of come empty
        for (String list : new String[] {"acl", "ail", "cal", "cehil", "dtlio", "gail", "icl",
                "lvcs", "panicl", "bmxril", "rtsl", "sil", "spl", "sr", "swil", "til", "tskl", "wbl",
                "wsl", "wvl", "ocbsl", "acrs"}) {
            xml.append('<').append(list).append("/>");
        }
        return xml.append("</gdr>").toString();
    }

    /**
     * A scene's actions, each naming its device and the state the scene puts it in: in the dashboard (lists apd, ald,
     * alid) and in the reply to ExecuteActionSet (pasl, lasl, liasl), whose actions ask the app to poll for the result.
     */
    String sceneActions(Scene s, String partitionList, String lockList, String lightList, String lockItem) {
        String poll = partitionList.equals("pasl") ? "\" rp=\"true" : "";
        StringBuilder xml = new StringBuilder("<").append(partitionList).append('>');
        s.partitionStates.forEach((id, state) -> xml.append('<').append(partitionList.equals("pasl") ? "pasli" : "apdi").append(" devid=\"").append(id)
                .append("\" dt=\"1\" dn=\"").append(esc(partitions.get(id).name)).append("\" as=\"").append(state).append("\" dfas=\"").append(state)
                .append("\" p=\"").append(id).append(poll).append("\"/>"));
        xml.append("</").append(partitionList).append("><").append(lockList).append('>');
        s.lockStates.forEach((id, state) -> xml.append('<').append(lockItem).append(" devid=\"").append(id).append("\" dt=\"2\" dn=\"")
                .append(esc(locks.get(id).name)).append("\" dos=\"").append(state).append(poll).append("\"/>"));
        xml.append("</").append(lockList).append("><").append(lightList).append('>');
        s.lightStates.forEach((id, level) -> xml.append('<').append(lightList.equals("liasl") ? "liasli" : "alidi").append(" devid=\"").append(id)
                .append("\" dt=\"4\" dn=\"").append(esc(lights.get(id).name)).append("\" ll=\"").append(level).append("\"/>"));
        return xml.append("</").append(lightList).append('>').toString();
    }

    static String all(Map<Integer, Device> devices, Function<Device, String> xml) {
        return devices.values().stream().map(xml).collect(Collectors.joining());
    }

    String partition(Device p) {
        return "<asi id=\"" + p.id + "\" cid=\"" + CUSTOMER_ID + "\" n=\"" + esc(p.name) + "\" as=\"" + p.state + "\"/>";
    }

    String lock(Device l) {
        return "<loi did=\"" + l.id + "\" cid=\"" + CUSTOMER_ID + "\" ln=\"" + esc(l.name) + "\" ls=\"" + l.state + "\" srl=\"true\" ise=\"true\"/>";
    }

    String garageDoor(Device g) {
        return "<gdi did=\"" + g.id + "\" cid=\"" + CUSTOMER_ID + "\" dn=\"" + esc(g.name) + "\" gds=\"" + g.state + "\" src=\"true\"/>";
    }

    String thermostat(Device t) {
        StringBuilder xml = new StringBuilder("<ti did=\"").append(t.id).append("\" cid=\"").append(CUSTOMER_ID).append("\" tn=\"").append(esc(t.name))
                .append("\" tm=\"").append(t.state).append("\" ct=\"").append(t.temperature).append("\" hsb=\"").append(t.heat).append("\" acsb=\"").append(t.cool)
                .append("\" minvct=\"16\" maxvct=\"32\" minvht=\"5\" maxvht=\"28\" sps=\"0.5\" tu=\"1\"><hpsl>");
        for (int preset = 0; preset <= 3; preset++) {
            xml.append("<ps pt=\"").append(preset).append("\" sp=\"").append(t.heat).append("\"/>");
        }
        xml.append("</hpsl><cpsl>");
        for (int preset = 0; preset <= 3; preset++) {
            xml.append("<ps pt=\"").append(preset).append("\" sp=\"").append(t.cool).append("\"/>");
        }
        return xml.append("</cpsl></ti>").toString();
    }

    /** A poll reports the commands carried out since the last one, each list with its devices as they are now. */
    String poll() {
        StringBuilder xml = new StringBuilder("<upr ts=\"0\" s=\"true\" hpc=\"false\">");
        completed.forEach((list, devices) -> xml.append('<').append(list).append('>').append(devices).append("</").append(list).append('>'));
        completed.clear();
        return xml.append("</upr>").toString();
    }

    void completed(String list, String device) {
        completed.computeIfAbsent(list, name -> new StringBuilder()).append(device);
    }

    String lightList() {
        StringBuilder xml = new StringBuilder("<lil>");
        for (Device l : lights.values()) {
            xml.append("<li lid=\"").append(l.id).append("\" ln=\"").append(esc(l.name)).append("\" ll=\"").append(l.level)
                    .append("\" los=\"").append(l.state != 0).append("\" hs=\"true\" sd=\"true\"/>");
        }
        // the dashboard's light group (type 101) holds every light, so the lights card shows them
        StringJoiner ids = new StringJoiner(",");
        lights.keySet().forEach(id -> ids.add(String.valueOf(id)));
        return xml.append("</lil><gil><gi gid=\"1\" gn=\"Dashboard\" gt=\"101\" saoo=\"true\" lids=\"").append(ids).append("\"/></gil>").toString();
    }

    void arm(int partition, int state) {
        Device p = partitions.get(partition);
        if (p != null) {
            p.state = state;
            completed("ccArming", partition(p));
            event(state == 1 ? 3 : 4, state == 1 ? "Disarmed" : state == 2 ? "Armed Stay" : state == 3 ? "Armed Away" : "Armed Night", p.id, p.name);
        }
    }

    void lock(int id, int state) {
        Device l = locks.get(id);
        if (l != null) {
            l.state = state;
            completed("ccLock", lock(l));
            event(state == 2 ? 91 : 90, state == 2 ? "Locked" : "Unlocked", l.id, l.name);
        }
    }

    void light(int id, int level) {
        Device l = lights.get(id);
        if (l != null) {
            l.level = level;
            l.state = level > 0 ? 1 : 0;
        }
    }

    /** The lights' commands come as XML (LightsCommandsXml): each slcwd element gives a light id and its dimmer value, 0 for off. */
    void lightCommands(Map<String, String> form) {
        Matcher command = Pattern.compile("<slcwd lid=\"(\\d+)\" dv=\"(-?\\d+)\"").matcher(form.getOrDefault("LightsCommandsXml", ""));
        while (command.find()) {
            light(Integer.parseInt(command.group(1)), Math.max(0, Integer.parseInt(command.group(2))));
        }
    }

    void thermostat(Map<String, String> form) {
        Device t = thermostats.get(Integer.parseInt(form.get("ThermostatId")));
        if (t == null) {
            return;
        }
        t.state = Integer.parseInt(form.getOrDefault("TemperatureMode", String.valueOf(t.state)));
        if (form.containsKey("HeatSetpoint")) {
            t.heat = Double.parseDouble(form.get("HeatSetpoint"));
        }
        if (form.containsKey("CoolSetpoint")) {
            t.cool = Double.parseDouble(form.get("CoolSetpoint"));
        }
        completed("ccThermostat", thermostat(t));
        event(130, "Set point changed", t.id, t.name);
    }

    void event(int type, String description, int deviceId, String device) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        history.add(new String[] {String.valueOf(nextEventId++), format.format(new Date()), String.valueOf(type), description,
                String.valueOf(deviceId), device});
    }

    // ---- Security, history, the dashboard's card settings, systems, app settings ----

    /** The reply to an action of this part, or null. */
    String security(String action, Map<String, String> form) {
        return null;
    }

    // ---- Device screens: lights, thermostats, temperature sensors, scenes, switches, gates, shades, water, irrigation ----

    /** The reply to an action of this part, or null. */
    String devices(String action, Map<String, String> form) {
        return null;
    }

    // ---- Video, doorbell, image sensors, access control ----

    /**
     * Cameras (in cameras) and doorbells stream from rtsp://HOST/cameras/ID, HOST being the host the app reached this
     * service at: no camera answers there. Camera groups list their cameras by device id, in their order.
     */
    final Map<Integer, Device> doorbells = new LinkedHashMap<>();
    final Map<Long, CameraGroup> cameraGroups = new LinkedHashMap<>();
    private long nextCameraGroupId = 3;
    /** The host (and port) the app reached this service at, for the addresses it hands out (set by each request). */
    String host = "localhost";

    /** Saved clips by event id: each a camera's recording, which the user may name, protect and delete. */
    final Map<Long, Clip> clips = new LinkedHashMap<>();
    /**
     * Camera installation: the models one may install (by name, with their install method: 2 over the network, 0 through
     * the camera's own Wi-Fi) and the cameras on the home network not installed yet (their model by MAC address).
     */
    static final Map<String, Integer> CAMERA_MODELS = Map.of("Indoor camera", 2, "Outdoor camera", 0);
    final Map<String, String> uninstalled = new LinkedHashMap<>();
    /** The cameras (and doorbells) talking both ways with the app now. */
    final Set<Integer> fullDuplex = new HashSet<>();
    /** The doorbells streaming live now. */
    final Set<Integer> liveStreams = new HashSet<>();
    /** The continuous recording streams open now: their token by camera. */
    final Map<Integer, String> recordingStreams = new HashMap<>();

    /** Image sensors and the pictures they took, by event id; a picture not yet uploaded shows only that it was taken. */
    final Map<Integer, Device> imageSensors = new LinkedHashMap<>();
    final Map<Long, Picture> pictures = new LinkedHashMap<>();
    private long nextPictureId = 805;
    /** Access control readers: 2 locked, 3 unlocked (a buzzed one until its door locks again). */
    final Map<Integer, Device> readers = new LinkedHashMap<>();
    final Map<Integer, Long> relockTimes = new HashMap<>();

    static class Picture {
        final long id;
        final int sensorId;
        final long time;
        final String description;
        boolean uploaded, deleted;

        Picture(long id, int sensorId, long time, String description, boolean uploaded) {
            this.id = id;
            this.sensorId = sensorId;
            this.time = time;
            this.description = description;
            this.uploaded = uploaded;
        }
    }

    static class Clip {
        final long id;
        final int cameraId;
        final long time;
        String description;
        boolean isProtected, deleted;

        Clip(long id, int cameraId, long time, String description) {
            this.id = id;
            this.cameraId = cameraId;
            this.time = time;
            this.description = description;
        }
    }

    static class CameraGroup {
        final long id;
        String name;
        List<Integer> cameraIds;

        CameraGroup(long id, String name, List<Integer> cameraIds) {
            this.id = id;
            this.name = name;
            this.cameraIds = cameraIds;
        }
    }

    {
        doorbells.put(53, new Device(53, "Front porch", 0));
        cameraGroups.put(1L, new CameraGroup(1, "Outside", new ArrayList<>(List.of(51, 52))));
        cameraGroups.put(2L, new CameraGroup(2, "Garden", new ArrayList<>(List.of(52))));
        long hour = 3_600_000, now = System.currentTimeMillis() / hour * hour;
        clips.put(701L, new Clip(701, 51, now - 26 * hour, "Car arriving"));
        clips.put(702L, new Clip(702, 52, now - 5 * hour, "Motion in the backyard"));
        clips.put(703L, new Clip(703, 51, now - 2 * hour, "Delivery"));
        imageSensors.put(81, new Device(81, "Stairs", 0));
        imageSensors.put(82, new Device(82, "Patio", 0));
        pictures.put(801L, new Picture(801, 81, now - 20 * hour, "Motion", true));
        pictures.put(802L, new Picture(802, 82, now - 6 * hour, "Motion", true));
        pictures.put(803L, new Picture(803, 82, now - 3 * hour, "Motion", false));
        uninstalled.put(mac(61), "Indoor camera");
        uninstalled.put(mac(62), "Indoor camera");
        readers.put(91, new Device(91, "Main entrance", 2));
        readers.put(92, new Device(92, "Side gate", 2));
    }

    /** The reply to an action of this part, or null. */
    String video(String action, Map<String, String> form) {
        switch (action) {
            case "GetCameraList":
                return "<clr ts=\"0\" s=\"true\">" + cameraGroups() + "<cl>" + all(cameras, this::camera) + "</cl><sl/></clr>";
            case "SetCameraResolution":
                // the camera (by MAC address) streams at that resolution from now on
                for (Device camera : cameras.values()) {
                    if (mac(camera.id).equalsIgnoreCase(form.getOrDefault("MacAddress", ""))) {
                        camera.level = Integer.parseInt(form.getOrDefault("Resolution", "0"));
                        return "<scrr ts=\"0\" s=\"true\"/>";
                    }
                }
                return "<scrr ts=\"0\" s=\"false\" em=\"No such camera\"/>";
            case "GetDoorbellCameraList":
                return "<gdclr ts=\"0\" s=\"true\"><dcl>" + all(doorbells, this::camera) + "</dcl><ll/></gdclr>";
            case "GetLiveVideoStream": {
                // a doorbell's stream: its address and how loud the app talks through it
                Device doorbell = doorbells.get(Integer.parseInt(form.getOrDefault("DeviceId", "0")));
                if (doorbell == null) {
                    return "<glvsr ts=\"0\" s=\"true\" he=\"true\" e=\"No such doorbell\"/>";
                }
                liveStreams.add(doorbell.id);
                return "<glvsr ts=\"0\" s=\"true\" mac=\"" + mac(doorbell.id) + "\" duav=\"0.8\"><vsel><vsei st=\"0\"><rtsp rtspurl=\"rtsp://"
                        + host.replaceFirst(":\\d+$", "") + "/cameras/" + doorbell.id + "\" csda=\"true\"/></vsei></vsel></glvsr>";
            }
            case "StartFullDuplex":
            case "EndFullDuplex": {
                // two-way talk through a camera that supports it (sfd)
                int id = Integer.parseInt(form.getOrDefault("DeviceId", "0"));
                boolean talks = id == 52 || doorbells.containsKey(id);
                boolean changed = talks && (action.equals("StartFullDuplex") ? fullDuplex.add(id) : fullDuplex.remove(id));
                return "<" + (action.equals("StartFullDuplex") ? "sfdr" : "efdr") + " ts=\"0\" s=\"" + changed + "\"/>";
            }
            case "GetAuthorizedCameraModels": {
                String wanted = form.getOrDefault("RequestedCameraModelName", "");
                StringBuilder xml = new StringBuilder("<gacmr ts=\"0\" s=\"true\"><cm>");
                new java.util.TreeMap<>(CAMERA_MODELS).keySet().stream().filter(model -> wanted.isEmpty() || wanted.equals(model))
                        .forEach(model -> xml.append(cameraModel(model)));
                return xml.append("</cm></gacmr>").toString();
            }
            case "GetAllUninstalledDevicesInCurrentNetwork":
            case "GetCamerasByMacAddress": {
                // the cameras on the network not installed yet, of a model or with a MAC address
                String model = form.getOrDefault("ModelName", ""), address = form.getOrDefault("MacAddress", "").replace("-", ":");
                String root = action.equals("GetCamerasByMacAddress") ? "gcbmar" : "gaudicnr";
                StringBuilder xml = new StringBuilder("<" + root + " ts=\"0\" s=\"true\"><cosm>");
                uninstalled.forEach((mac, cameraModel) -> {
                    if ((model.isEmpty() || model.equals(cameraModel)) && (address.isEmpty() || address.equalsIgnoreCase(mac))) {
                        xml.append("<cosm ma=\"").append(mac).append("\">").append(cameraModel(cameraModel)).append("</cosm>");
                    }
                });
                return xml.append("</cosm></").append(root).append(">").toString();
            }
            case "ValidateCameraName": {
                // a camera needs a name that no other camera has
                String name = form.getOrDefault("CameraName", "").trim();
                boolean taken = cameras.values().stream().anyMatch(camera -> camera.name.equalsIgnoreCase(name))
                        || doorbells.values().stream().anyMatch(camera -> camera.name.equalsIgnoreCase(name));
                String error = name.isEmpty() ? "Enter a name for the camera." : taken ? "Another camera is named " + name + "." : "";
                return "<vcnr ts=\"0\" s=\"" + error.isEmpty() + "\" em=\"" + esc(error) + "\"/>";
            }
            case "GetCameraInstallationInfo":
                // what the app tells a camera joining through its own Wi-Fi: where to report (this service) and its invitation
                return "<scir ts=\"0\" s=\"true\" it=\"" + UUID.randomUUID() + "\" pi=\"" + host.replaceFirst(":\\d+$", "") + "\" pp=\""
                        + host.replaceFirst("^[^:]*:?", "") + "\" dmet=\"0\" lpt=\"The light blinks blue.\" dwf=\"Camera-%s\"><ccl/><ecpl/><ecapl/><apdl/><pcil/><usfl/><dcl/><swcl/><fel/><etfml/></scir>";
            case "GetCameraInstallationProgress": {
                // each camera named in the posted list (cpi: its MAC address id, name dn, model mn) joins the cameras, its device id from its MAC address
                StringBuilder xml = new StringBuilder("<gcipr ts=\"0\" s=\"true\" ciavd=\"true\"><ics>");
                Matcher camera = Pattern.compile("<cpi dn=\"([^\"]*)\" id=\"([^\"]*)\" pst=\"[^\"]*\" mn=\"([^\"]*)\"").matcher(form.getOrDefault("InstallingCameras", ""));
                while (camera.find()) {
                    String name = camera.group(1).replace("&amp;", "&").replace("&quot;", "\"").replace("&lt;", "<"), mac = camera.group(2);
                    int id = Integer.parseInt(mac.substring(mac.lastIndexOf(':') + 1), 16);
                    if (uninstalled.remove(mac) != null) {
                        cameras.put(id, new Device(id, name, 0));
                    }
                    Device installed = cameras.get(id);
                    xml.append("<ic iif=\"").append(installed != null).append("\" iis=\"").append(installed != null).append("\" p=\"").append(installed != null ? 100 : 50)
                            .append("\" dn=\"").append(esc(name)).append("\" id=\"").append(mac).append("\" mn=\"").append(camera.group(3)).append("\" sm=\"")
                            .append(installed != null ? "Installed" : "Installing").append("\">").append(installed != null ? camera(installed) : "").append("</ic>");
                }
                return xml.append("</ics></gcipr>").toString();
            }
            case "GetDoorbellAssociatedItems":
                // what the doorbell's call screen can work: the lights, garage doors, readers, locks and partitions
                return "<gdai ts=\"0\" s=\"true\" pt=\"1\"><lil>" + lightList().replaceAll("^<lil>|</lil>.*$", "").replace("<li ", "<lili ") + "</lil><gil>"
                        + all(garageDoors, this::garageDoor).replace("<gdi ", "<gi ") + "</gil><ril>" + all(readers, this::reader) + "</ril><ll>"
                        + all(locks, this::lock).replace("<loi ", "<lli ") + "</ll><asil>" + all(partitions, this::partition) + "</asil><bmxril/></gdai>";
            case "EndLiveStream":
                return "<elsr ts=\"0\" s=\"" + liveStreams.remove(Integer.parseInt(form.getOrDefault("DeviceId", "0"))) + "\"/>";
            case "CreateCameraGroup":
            case "UpdateCameraGroup": {
                // the group comes as the app's JSON: {"id":..,"name":"..","groupType":..,"cameraIds":[{"deviceId":..,"unitId":..}],"order":..}
                String json = form.getOrDefault("CameraGroup", "");
                Matcher id = Pattern.compile("\"id\":(\\d+)").matcher(json);
                Matcher name = Pattern.compile("\"name\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
                Matcher member = Pattern.compile("\"deviceId\":(\\d+)").matcher(json);
                List<Integer> members = new ArrayList<>();
                while (member.find()) {
                    members.add(Integer.parseInt(member.group(1)));
                }
                String groupName = name.find() ? name.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : "";
                if (action.equals("CreateCameraGroup")) {
                    CameraGroup group = new CameraGroup(nextCameraGroupId++, groupName, members);
                    cameraGroups.put(group.id, group);
                } else {
                    CameraGroup group = id.find() ? cameraGroups.get(Long.parseLong(id.group(1))) : null;
                    if (group == null) {
                        return "<PostCameraGroupsResponse ts=\"0\" s=\"false\" em=\"No such camera group\"/>";
                    }
                    group.name = groupName;
                    group.cameraIds = members;
                }
                return "<PostCameraGroupsResponse ts=\"0\" s=\"true\">" + cameraGroups() + "</PostCameraGroupsResponse>";
            }
            case "ReorderCameraGroups": {
                Map<Long, CameraGroup> reordered = new LinkedHashMap<>();
                ids(form.get("Ids")).forEach(id -> reordered.put((long) id, cameraGroups.get((long) id)));
                reordered.values().removeIf(group -> group == null);
                cameraGroups.forEach(reordered::putIfAbsent);
                cameraGroups.clear();
                cameraGroups.putAll(reordered);
                return "<PostCameraGroupsResponse ts=\"0\" s=\"true\">" + cameraGroups() + "</PostCameraGroupsResponse>";
            }
            case "GetSavedClipsHistory": {
                // newest first, those of one camera (its MAC address) or with a description, protected only or with deleted ones as asked
                String mac = form.getOrDefault("MacAddress", ""), text = form.getOrDefault("ClipDescriptionFilter", "").toLowerCase();
                StringBuilder xml = new StringBuilder("<schr ts=\"0\" s=\"true\"><sch>");
                clips.values().stream().sorted((a, b) -> Long.compare(b.time, a.time))
                        .filter(clip -> mac.isEmpty() || mac.equalsIgnoreCase(mac(clip.cameraId)))
                        .filter(clip -> clip.description.toLowerCase().contains(text))
                        .filter(clip -> !clip.deleted || "true".equals(form.get("IncludedDeletedClips")))
                        .filter(clip -> clip.isProtected || !"true".equals(form.get("IncludeOnlyProtectedClips")))
                        .limit(Long.parseLong(form.getOrDefault("MaxNumberOfClips", "100")))
                        .forEach(clip -> xml.append(clip(clip)));
                return xml.append("</sch></schr>").toString();
            }
            case "GetSavedClipsHistoryFilters":
                return "<gschfr ts=\"0\" s=\"true\"><fgl/></gschfr>";
            case "GetVATermsAndConditions":
                return "<gvatcr ts=\"0\" s=\"true\" hat=\"true\"/>";
            case "RenameSavedClip":
            case "ProtectSavedClips":
            case "DeleteSavedClips": {
                List<Clip> found = new ArrayList<>();
                ids(form.getOrDefault("EventIds", form.get("EventId"))).forEach(id -> found.add(clips.get((long) id)));
                found.removeIf(clip -> clip == null || clip.deleted);
                for (Clip clip : found) {
                    if (action.equals("RenameSavedClip")) {
                        clip.description = form.getOrDefault("Description", clip.description);
                    } else if (action.equals("ProtectSavedClips")) {
                        clip.isProtected = Boolean.parseBoolean(form.get("ProtectOn"));
                    } else if (!clip.isProtected) {
                        clip.deleted = true;
                    }
                }
                String root = action.equals("RenameSavedClip") ? "rscr" : action.equals("ProtectSavedClips") ? "pscr" : "dscr";
                return "<" + root + " ts=\"0\" s=\"" + !found.isEmpty() + "\" scf=\"" + !found.isEmpty() + "\"/>";
            }
            case "GetSavedClipUrl": {
                Clip clip = clips.get(Long.parseLong(form.getOrDefault("EventId", "0")));
                boolean found = clip != null && !clip.deleted;
                return "<gscur ts=\"0\" s=\"true\" scf=\"" + found + "\" url=\"" + (found ? clipUrl(clip) : "") + "\"/>";
            }
            case "GetSavedClipsPlaylist": {
                // one playlist of the clips asked for that are there; the others are dropped
                StringJoiner kept = new StringJoiner(","), dropped = new StringJoiner(",");
                for (int id : ids(form.get("EventIds"))) {
                    Clip clip = clips.get((long) id);
                    (clip != null && !clip.deleted ? kept : dropped).add(String.valueOf(id));
                }
                return "<gscpr ts=\"0\" s=\"true\" pu=\"http://" + host + "/clips/playlist.m3u8?EventIds=" + kept + "\" putm=\"3600000\" spas=\"0\" dei=\""
                        + dropped + "\"/>";
            }
            // continuous recording: each camera records to the cloud since three days ago, the backyard one paused for an hour last night
            case "GetContinuousRecordingDeviceList": {
                StringBuilder xml = new StringBuilder("<gcrdlr ts=\"0\" s=\"true\"><crdl>");
                for (Device c : cameras.values()) {
                    xml.append("<crd>").append(camera(c).replaceFirst("^<cli ", "<ac ")).append("<crp nr=\"1\" erc=\"").append(utc(recordingStart()))
                            .append("\" lrc=\"").append(utc(System.currentTimeMillis())).append("\" sct=\"2\"/></crd>");
                }
                return xml.append("</crdl></gcrdlr>").toString();
            }
            case "GetContinuousRecordingEvents": {
                int id = Integer.parseInt(form.getOrDefault("DeviceId", "0"));
                StringBuilder xml = new StringBuilder("<gcrer ts=\"0\" s=\"true\"><cre>");
                if (id == 52) {
                    long midnight = System.currentTimeMillis() / 86_400_000 * 86_400_000;
                    xml.append("<ev stt=\"").append(utc(midnight - 3_600_000)).append("\" spt=\"").append(utc(midnight)).append("\" eis=\"3600\" et=\"1\"/>");
                }
                return xml.append("</cre><sdcre/></gcrer>").toString();
            }
            case "GetContinuousRecordingStream": {
                int id = Integer.parseInt(form.getOrDefault("DeviceId", "0"));
                if (!cameras.containsKey(id)) {
                    return "<gcrsr ts=\"0\" s=\"false\" he=\"true\" e=\"No such camera\"/>";
                }
                String token = UUID.randomUUID().toString();
                recordingStreams.put(id, token);
                String from = form.getOrDefault("StartTimeUtc", "");
                return "<gcrsr ts=\"0\" s=\"true\" t=\"" + token + "\" aid=\"recordings\"><vsel><vsei st=\"0\"><rtsp rtspurl=\"rtsp://"
                        + host.replaceFirst(":\\d+$", "") + "/recordings/" + id + "?start=" + esc(from) + "\"/></vsei></vsel></gcrsr>";
            }
            case "EndContinuousRecordingStream": {
                boolean open = recordingStreams.remove(Integer.parseInt(form.getOrDefault("DeviceId", "0")), form.get("Token"));
                return "<ecrsr ts=\"0\" s=\"" + open + "\" he=\"" + !open + "\" e=\"" + (open ? "" : "No such stream") + "\"/>";
            }
            case "GetSeasonalOverlayData": {
                // the camera's frame (after the XML) with this season's overlays, each a colour picture and its black and white one
                Device camera = cameras.get(Integer.parseInt(form.getOrDefault("DeviceId", "0")));
                if (camera == null) {
                    return "<gsodr ts=\"0\" s=\"false\" em=\"No such camera\"/>";
                }
                String overlays = "http://" + host + "/overlays/";
                return "<gsodr ts=\"0\" s=\"true\" t=\"Happy holidays\" b=\"Pick a holiday guest for the " + esc(camera.name) + " camera.\" st=\"Look who came by\""
                        + " sb=\"Seen on my " + esc(camera.name) + " camera\"><opl><op p=\"" + overlays + "1.png\"/><op p=\"" + overlays + "1-bw.png\"/><op p=\""
                        + overlays + "2.png\"/><op p=\"" + overlays + "2-bw.png\"/></opl></gsodr>";
            }
            // image sensors: their pictures come with the event history (EventFilterType 12 the pictures, 10 the pictures taken)
            case "GetImageSensorCameraList":
            {
                // 25 uploads a month: those used are the pictures uploaded
                long used = pictures.values().stream().filter(picture -> picture.uploaded).count();
                return "<gisclr ts=\"0\" s=\"true\" riuc=\"" + (25 - used) + "\" niuc=\"" + used + "\" tuc=\"25\"><iscil>" + all(imageSensors, this::imageSensor)
                        + "</iscil></gisclr>";
            }
            case "GetEventHistory": {
                String filter = form.getOrDefault("EventFilterType", "");
                if (!filter.equals("12") && !filter.equals("10")) {
                    return null;
                }
                StringBuilder xml = new StringBuilder("<ehr ts=\"0\" s=\"true\"><ehis>");
                pictures.values().stream().filter(picture -> !picture.deleted && (picture.uploaded || filter.equals("10")))
                        .sorted((a, b) -> Long.compare(b.time, a.time)).forEach(picture -> xml.append(picture(picture, "ehi")));
                return xml.append("</ehis></ehr>").toString();
            }
            case "RequestImageSensorPeekIn": {
                // the sensor takes a picture now and uploads it
                Device sensor = imageSensors.get(Integer.parseInt(form.getOrDefault("DeviceId", "0")));
                if (sensor == null) {
                    return "<ispr ts=\"0\" s=\"true\" ips=\"1\"/>";
                }
                long id = nextPictureId++;
                pictures.put(id, new Picture(id, sensor.id, System.currentTimeMillis(), "Peek in", true));
                return "<ispr ts=\"0\" s=\"true\" ips=\"0\"/>";
            }
            case "RequestImageSensorUpload":
            case "DeleteImageSensorEvent": {
                Picture picture = pictures.get(Long.parseLong(form.getOrDefault("EventId", "0")));
                boolean found = picture != null && !picture.deleted;
                if (found && action.equals("DeleteImageSensorEvent")) {
                    picture.deleted = true;
                } else if (found) {
                    picture.uploaded = true;
                }
                return action.equals("DeleteImageSensorEvent") ? "<diser ts=\"0\" s=\"" + found + "\"/>"
                        : "<isur ts=\"0\" s=\"" + found + "\" ies=\"" + (found ? 0 : 1) + "\"/>";
            }
            // access control: buzzing a reader opens its door for five seconds
            case "GetReadersList":
                return "<acrlr ts=\"0\" s=\"true\"><ril>" + all(readers, this::reader) + "</ril></acrlr>";
            case "BuzzOpenDeviceReader": {
                Device reader = readers.get(Integer.parseInt(form.getOrDefault("DeviceId", "0")));
                if (reader == null) {
                    return "<bodrr ts=\"0\" s=\"false\" em=\"No such reader\"/>";
                }
                reader.state = 3;
                relockTimes.put(reader.id, System.currentTimeMillis() + 5000);
                completed("ccBuzzOpenReader", reader(reader));
                return "<bodrr ts=\"0\" s=\"true\"/>";
            }
            case "DeleteCameraGroups":
                ids(form.get("Ids")).forEach(id -> cameraGroups.remove((long) id));
                return "<PostCameraGroupsResponse ts=\"0\" s=\"true\">" + cameraGroups() + "</PostCameraGroupsResponse>";
            default:
                return null;
        }
    }

    /**
     * A camera or doorbell (cli; docli in the dashboard's doorbell list) with its session token and stream addresses; a
     * doorbell's stream address comes from GetLiveVideoStream (stream connection type 2).
     */
    String camera(Device c) {
        String stream = "rtsp://" + host.replaceFirst(":\\d+$", "") + "/cameras/" + c.id;
        // the backyard camera and the doorbell talk back: push-to-talk and full duplex audio
        boolean talks = c.id == 52 || doorbells.containsKey(c.id);
        return "<cli did=\"" + c.id + "\" cd=\"" + esc(c.name) + "\" ma=\"" + mac(c.id) + "\" spt=\"false\" lcmw=\"false\" srn=\"false\" scc=\"false\""
                + " sid=\"camera-session-" + c.id + "\" cstet=\"" + utc(System.currentTimeMillis() + 3_600_000) + "\" pre=\"" + stream + "\" re=\"" + stream + "\""
                + " srt=\"true\" smj=\"false\" sdsa=\"true\" susa=\"" + talks + "\" sfd=\"" + talks + "\""
                + (talks ? " puae=\"" + stream + "/audio\" uae=\"" + stream + "/audio\"" : "") + " ssob=\"" + (c.id == 51) + "\" sct=\""
                + (doorbells.containsKey(c.id) ? 2 : 0) + "\"/>";
    }

    String imageSensor(Device sensor) {
        return "<isci did=\"" + sensor.id + "\" dd=\"" + esc(sensor.name) + "\" siu=\"true\" spin=\"true\" spim=\"true\"/>";
    }

    /**
     * A picture as an event of the history (ehi) or of the dashboard's last uploads (liu): an uploaded one (type 99, its
     * three frames) or one only taken (source I), with what the app reads from the event's comment as query parameters.
     */
    String picture(Picture picture, String element) {
        Device sensor = imageSensors.get(picture.sensorId);
        String comment = picture.uploaded ? "correlated_id=" + picture.id + "&deleted=0&frame_count=3&frame_numbers=1,2,3"
                : "event_id=" + picture.id + "&has_pending_upload=false&available=1";
        return "<" + element + " ei=\"" + picture.id + "\" eda=\"" + utc(picture.time) + "\" etid=\"" + (picture.uploaded ? 99 : 98) + "\" es=\"I\" ed=\""
                + esc(picture.description) + "\" did=\"" + sensor.id + "\" dd=\"" + esc(sensor.name) + "\" ec=\"" + esc(comment) + "\"/>";
    }

    String reader(Device reader) {
        if (reader.state == 3 && relockTimes.getOrDefault(reader.id, 0L) < System.currentTimeMillis()) {
            reader.state = 2;
        }
        return "<ri rid=\"" + reader.id + "\" cid=\"" + CUSTOMER_ID + "\" rn=\"" + esc(reader.name) + "\" rs=\"" + reader.state + "\"/>";
    }

    String clip(Clip clip) {
        return "<schi eid=\"" + clip.id + "\" cda=\"" + utc(clip.time) + "\" cn=\"" + esc(cameraName(clip.cameraId)) + "\" cd=\"" + esc(clip.description)
                + "\" fs=\"2048\" id=\"" + clip.deleted + "\" ip=\"" + clip.isProtected + "\" tu=\"http://" + host + "/clips/" + clip.id + ".jpg\" cu=\"" + clipUrl(clip)
                + "\" scs=\"0\"/>";
    }

    String clipUrl(Clip clip) {
        return "http://" + host + "/clips/" + clip.id + ".mp4";
    }

    String cameraName(int id) {
        Device camera = cameras.containsKey(id) ? cameras.get(id) : doorbells.get(id);
        return camera != null ? camera.name : "";
    }

    /**
     * The picture at an address the app fetches (a clip's thumbnail, an image sensor's frame, a seasonal overlay), or
     * null for any other address. No camera took them: each is a plain placeholder, one solid colour.
     */
    static byte[] picture(URI address) throws IOException {
        String path = address.getPath(), query = address.getQuery() != null ? address.getQuery() : "";
        if (!path.endsWith(".jpg") && !path.endsWith(".png") && !query.contains("FrameNumber=")) {
            return null;
        }
        boolean overlay = path.contains("/overlays/");
        BufferedImage image = new BufferedImage(overlay ? 64 : 320, overlay ? 64 : 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D canvas = image.createGraphics();
        canvas.setColor(overlay ? new Color(0xC62828) : new Color(0x546E7A));
        canvas.fillRect(0, 0, image.getWidth(), image.getHeight());
        canvas.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The reply's body: its XML, and for a reply that carries bytes (the camera frame of a seasonal overlay) the XML's length before it and the bytes after. */
    static byte[] withBytes(String action, String reply) throws IOException {
        byte[] xml = reply.getBytes(StandardCharsets.UTF_8);
        if (!action.equals("GetSeasonalOverlayData")) {
            return xml;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(xml.length).array());
        body.write(xml);
        body.write(picture(URI.create("/frame.png")));
        return body.toByteArray();
    }

    static long recordingStart() {
        return System.currentTimeMillis() / 86_400_000 * 86_400_000 - 3 * 86_400_000L;
    }

    /** A camera model (cm) and its install method (imgp). */
    String cameraModel(String model) {
        return "<cm mn=\"" + model + "\" iu=\"http://" + host + "/models/" + model.replace(' ', '-') + ".png\" ct=\"1\" dt=\"1\" ci=\"true\"><piss/><imgps><imgp im=\"" + CAMERA_MODELS.get(model) + "\" liu=\"http://" + host + "/models/" + model.replace(' ', '-') + "-light.png\" ld=\"The light blinks blue.\"/></imgps></cm>";
    }

    static String mac(int deviceId) {
        return String.format("00:00:00:00:00:%02X", deviceId);
    }

    String cameraGroups() {
        StringBuilder xml = new StringBuilder("<CameraGroups>");
        int order = 1;
        for (CameraGroup group : cameraGroups.values()) {
            xml.append("<CameraGroup Id=\"").append(group.id).append("\" Name=\"").append(esc(group.name)).append("\" GroupType=\"0\" Order=\"")
                    .append(order++).append("\"><CameraIds>");
            group.cameraIds.forEach(id -> xml.append("<CameraId Id=\"").append(id).append("\"/>"));
            xml.append("</CameraIds></CameraGroup>");
        }
        return xml.append("</CameraGroups>").toString();
    }

    static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    // ---- Geo-services, energy, solar, wellness, cars, audio, intercom ----

    /** The reply to an action of this part, or null. */
    String services(String action, Map<String, String> form) {
        return null;
    }

    // ---- Ambient care, central station, community watch, tasks, daily summary, reminders, trouble, billing, web pages ----

    /** The reply to an action of this part, or null. */
    String care(String action, Map<String, String> form) {
        return null;
    }

    // ---- What the system starts: app links, push messages, widgets, caller ID, TV, tour ----

    /** The reply to an action of this part, or null. */
    String system(String action, Map<String, String> form) {
        return null;
    }

    static List<Integer> ids(String list) {
        List<Integer> ids = new ArrayList<>();
        for (String id : (list == null ? "" : list).split("[,;|\\s]+")) {
            if (!id.isEmpty()) {
                ids.add(Integer.parseInt(id));
            }
        }
        return ids;
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
