// Stand-in for the home-security web service that the app talks to (a server that commands panels and devices,
// which is not rebuilt here): a small HTTP server on 127.0.0.1:8080 that answers the actions the app's requests post
// (the last part of the URL, BaseActionRequest) with the XML its parsers read, from a small system held in memory:
// one account, a security panel with two partitions, lights, locks, a garage door, a thermostat, a camera, scenes
// and a history. Commands change that state, and the next dashboard or poll shows it.
// Start: java stubs/standin/HomeSecurityService.java [port]   (account: demo / demo-pass)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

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
        servicesState();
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
            reply = answer(action, form);
        }
        System.out.println(action + " " + form + " -> " + reply.length() + " bytes");
        byte[] body = reply.startsWith(BYTES) ? java.util.Base64.getDecoder().decode(reply.substring(BYTES.length())) : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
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
        if (GEOFENCE_ACTIONS.contains(action)) {
            return services(action, form);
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
            {}, // video, image sensors, access control
            {1162, 1168, 1165, 1230, 33, 1342, 1361, 1451}, // geo-services, energy, solar, wellness, cars, audio, intercom
            {}, // ambient care, central station, tasks, billing, web pages
            {}, // what the system starts
    };

    /** The dashboard's cards (DashboardCardTypeEnum), by part of the app, each sent once: security 0, video 2, lights 3, thermostats 4, locks 7, garage doors 8, scenes 14. */
    static final int[][] CARDS = {
            {0, 14, 3, 7, 8, 4, 2},
            {}, // the drawer's items and the cards
            {}, // security, history, systems, app settings
            {}, // device screens
            {}, // video, image sensors, access control
            {6, 35, 12, 21, 24, 41}, // energy, solar, wellness, cars, audio, intercom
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
        xml.append("</tl><cl>");
        for (Device c : cameras.values()) {
            xml.append("<cli did=\"").append(c.id).append("\" cd=\"").append(esc(c.name)).append("\" ma=\"00:00:00:00:00:")
                    .append(c.id).append("\" spt=\"false\" lcmw=\"false\" srn=\"false\" scc=\"false\"/>");
        }
        xml.append("</cl><actns>");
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
        for (String list : new String[] {"ail", "cehil", "CameraGroups", "dtlio", "docl", "gail", "icl",
                "iscil", "lius", "lvcs", "panicl", "ril", "rtsl", "sil", "spl", "sr", "swil", "til", "tskl",
                "wsl", "wvl", "ocbsl", "acrs"}) {
            xml.append('<').append(list).append("/>");
        }
        xml.append(servicesLists());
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

    /** The reply to an action of this part, or null. */
    String video(String action, Map<String, String> form) {
        return null;
    }

    // ---- Geo-services, energy, solar, wellness, cars, audio, intercom ----

    /** Geofences by id: name, centre and radius in metres. */
    final Map<Long, Fence> fences = new LinkedHashMap<>();
    private long nextFenceId = 1;
    /** This phone's tracking: the password its geofence requests carry (null until it starts tracking), and whether it is paused. */
    String geoDevicePassword;
    boolean trackingPaused;
    /** Cars, by id: fuel level in percent, battery volts, engine, where last seen and its issues. */
    final Map<Integer, Car> cars = new LinkedHashMap<>();
    /** The audio controller's zones (their source, volume, mute, power) and its sources (play state 1 playing, 2 paused). */
    final Map<Integer, AudioZone> audioZones = new LinkedHashMap<>();
    final Map<String, String[]> audioSources = new LinkedHashMap<>();
    final Map<String, Integer> audioPlayStates = new HashMap<>();
    /** The intercom's readers (status 2: locked, as a reader stays between the openings it buzzes). */
    final Map<Integer, Device> intercomReaders = new LinkedHashMap<>();
    /** Energy used per meter in each of the last seven days, in kWh. */
    final Map<String, double[]> energyMeters = new LinkedHashMap<>();
    static final int AUDIO_CONTROLLER_ID = 71;
    static final long SHORT_POLLING_MILLIS = 3000;
    /** The geofence actions come from the phone's tracking, which signs them with the device password, not a session. */
    static final List<String> GEOFENCE_ACTIONS = List.of("PauseUnpauseTracking", "GetAllFences", "FenceCrossed");
    /** A reply made of bytes, not XML: what follows this prefix is their Base64 (handle sends the bytes). */
    static final String BYTES = "base64:";

    static class Fence {
        final long id;
        String name;
        double latitude, longitude;
        int radius;

        Fence(long id, String name, double latitude, double longitude, int radius) {
            this.id = id;
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
        }
    }

    static class Car {
        final int id;
        final String name;
        int fuel;
        double battery, latitude, longitude;
        boolean engineOn;
        final List<String> issues = new ArrayList<>();

        Car(int id, String name, int fuel, double battery, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.fuel = fuel;
            this.battery = battery;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    static class AudioZone {
        final int id;
        final String name;
        String source;
        int volume;
        boolean muted, power;

        AudioZone(int id, String name, String source, int volume) {
            this.id = id;
            this.name = name;
            this.source = source;
            this.volume = volume;
            this.power = true;
        }
    }

    void servicesState() {
        addFence("Home", 59.3293, 18.0686, 2000);
        addFence("Office", 59.3326, 18.0649, 3000);
        cars.put(81, new Car(81, "Family car", 62, 12.6, 59.3301, 18.0702));
        cars.put(82, new Car(82, "Van", 18, 11.4, 59.3410, 18.0560));
        cars.get(82).issues.add("Low fuel");
        audioSources.put("1", new String[] {"Radio", "Morning show"});
        audioSources.put("2", new String[] {"Playlist", "Dinner jazz"});
        audioPlayStates.put("1", 1);
        audioPlayStates.put("2", 2);
        audioZones.put(72, new AudioZone(72, "Kitchen", "1", 30));
        audioZones.put(73, new AudioZone(73, "Patio", "2", 45));
        intercomReaders.put(91, new Device(91, "Main entrance", 2));
        intercomReaders.put(92, new Device(92, "Garage gate", 2));
        energyMeters.put("House", new double[] {8.2, 9.1, 7.6, 10.4, 9.8, 8.7, 6.3});
        energyMeters.put("Heat pump", new double[] {3.1, 3.4, 2.9, 4.2, 3.8, 3.3, 2.2});
    }

    void addFence(String name, double latitude, double longitude, int radius) {
        fences.put(nextFenceId, new Fence(nextFenceId, name, latitude, longitude, radius));
        nextFenceId++;
    }

    /** The reply to an action of this part, or null. */
    String services(String action, Map<String, String> form) {
        switch (action) {
            case "GetGeoServicesFeatures":
                return "<ggsfr ts=\"0\" s=\"true\"><ggsf><gsf fn=\"Arming reminders\"/><gsf fn=\"Location notifications\"/></ggsf></ggsfr>";
            case "StartTrackingPhone":
                geoDevicePassword = UUID.randomUUID().toString();
                trackingPaused = false;
                return "<stpr ts=\"0\" s=\"true\" gfid=\"" + fences.keySet().iterator().next() + "\" gdp=\"" + geoDevicePassword + "\"/>";
            case "GetGeoLocationSettings":
                return "<gglsr ts=\"0\" s=\"true\" ssgl=\"" + (geoDevicePassword != null) + "\" spgl=\"" + trackingPaused + "\" aogl=\"false\"/>";
            case "PauseUnpauseTracking":
                // authentication status 1: the device's password is not the one tracking gave it
                if (geoDevicePassword == null || !geoDevicePassword.equals(form.get("Password"))) {
                    return "<putr as=\"1\"/>";
                }
                trackingPaused = Boolean.parseBoolean(form.get("Pause"));
                return "<putr as=\"0\"/>";
            case "GetAllFences":
                if (geoDevicePassword == null || !geoDevicePassword.equals(form.get("Password"))) {
                    return "<gafr as=\"1\"/>";
                }
                return "<gafr as=\"0\">" + fenceList() + "</gafr>";
            case "FenceCrossed":
                return "<fcr as=\"" + (geoDevicePassword != null && geoDevicePassword.equals(form.get("Password")) ? 0 : 1) + "\"/>";
            case "GetAllFencesForCustomer":
                return "<gaffcr ts=\"0\" s=\"true\">" + fenceList() + "</gaffcr>";
            case "AddEditFence":
                return addEditFence(form);
            case "DeleteFence":
                if (fences.remove(Long.parseLong(form.get("FenceId"))) == null) {
                    return "<dfr ts=\"0\" s=\"false\" em=\"No such fence\"/>";
                }
                return ok("dfr");
            case "GetEnergyUsageGraph":
                return energyGraph(Integer.parseInt(form.getOrDefault("W", "280")), Integer.parseInt(form.getOrDefault("H", "160")));
            case "GetSolarData":
                return solarData();
            case "GetWellnessBehaviorData":
                return "<wbr ts=\"0\" s=\"true\" mrbd=\"" + day(-1) + "\">" + wellnessBehaviors() + "</wbr>";
            case "GetWellnessActivityData":
                return "<war ts=\"0\" s=\"true\">" + wellnessActivity(form.getOrDefault("RequestedDate", day(0))) + "</war>";
            case "GetCarsList":
                return "<gclr ts=\"0\" s=\"true\">" + carList() + "</gclr>";
            case "GetAllTrips":
                return "<gatr ts=\"0\" s=\"true\">" + trips(cars.get(Integer.parseInt(form.get("DeviceId")))) + "</gatr>";
            case "GetAudioControllers":
                return "<gacr ts=\"0\" s=\"true\">" + audioControllers() + "<sctl><sct>47</sct></sctl></gacr>";
            case "StartStopShortPollingAudioControllers":
                // while the audio screens are open the app has the controllers polled: the service answers after a
                // round of polling (other requests go on meanwhile) and the next poll reports them as they are
                if (!Boolean.parseBoolean(form.get("StopPolling"))) {
                    try {
                        wait(SHORT_POLLING_MILLIS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    completed("ccShortPollingAudioController", audioController());
                }
                return ok("ssspacr");
            case "ChangeSourcePlayState":
                for (String source : form.getOrDefault("RemoteSourceIds", "").split("[,;]")) {
                    if (audioSources.containsKey(source)) {
                        audioPlayStates.put(source, Integer.parseInt(form.get("SourcePlayState")) == 2 ? 2 : 1);
                    }
                }
                completed("ccPlayPauseAudioSource", audioController());
                return ok("cspsr");
            case "AdjustAudioVolume":
                // zone ids and volumes, "id:volume" pairs (BaseStringUtils.buildKeyValueString)
                Matcher volume = Pattern.compile("(\\d+)\\D+?(\\d+)").matcher(form.getOrDefault("ZoneDeviceIdsAndVolumes", ""));
                while (volume.find()) {
                    AudioZone zone = audioZones.get(Integer.parseInt(volume.group(1)));
                    if (zone != null) {
                        zone.volume = Integer.parseInt(volume.group(2));
                    }
                }
                completed("ccVolumeZone", audioController());
                return ok("aavr");
            case "MuteAudioZones":
                ids(form.get("ZoneDeviceIdsToMute")).forEach(id -> audioZones.computeIfPresent(id, (key, zone) -> { zone.muted = true; return zone; }));
                ids(form.get("ZoneDeviceIdsToUnmute")).forEach(id -> audioZones.computeIfPresent(id, (key, zone) -> { zone.muted = false; return zone; }));
                completed("ccMuteUnmuteZone", audioController());
                return ok("mazr");
            case "ChangeAudioSource":
                String source = form.get("RemoteSourceId");
                ids(form.get("ZoneDeviceIdsToPlay")).forEach(id -> audioZones.computeIfPresent(id, (key, zone) -> { zone.source = source; zone.power = true; return zone; }));
                ids(form.get("ZoneDeviceIdsToTurnOff")).forEach(id -> audioZones.computeIfPresent(id, (key, zone) -> { zone.power = false; return zone; }));
                audioPlayStates.put(source, 1);
                completed("ccChangeAudioSource", audioController());
                return ok("casr");
            case "GetButterflyMXReadersList":
                return "<gbmxrlr ts=\"0\" s=\"true\">" + readerList() + "</gbmxrlr>";
            case "BuzzOpenButterflyMXReader":
                Device reader = intercomReaders.get(Integer.parseInt(form.get("DeviceId")));
                if (reader == null) {
                    return "<bobmxrr ts=\"0\" s=\"false\" em=\"No such reader\"/>";
                }
                completed("ccButterflyMXBuzzOpenReader", reader(reader));
                return ok("bobmxrr");
            default:
                return null;
        }
    }

    /** This part's lists in the dashboard: cars, audio controllers, intercom readers, wellness behaviors, today's solar output. */
    String servicesLists() {
        return carList() + audioControllers() + readerList() + wellnessBehaviors() + "<tsd tp=\"" + solarTotal(0) + "\" ckwo=\"2.4\" srs=\"0\" eu=\"kWh\" pu=\"kW\"/>";
    }

    String fenceList() {
        StringBuilder xml = new StringBuilder("<gfl>");
        for (Fence f : fences.values()) {
            xml.append("<gf fi=\"").append(f.id).append("\" fn=\"").append(esc(f.name)).append("\" ci=\"").append(CUSTOMER_ID).append("\" lat=\"")
                    .append(f.latitude).append("\" lng=\"").append(f.longitude).append("\" ir=\"").append(f.radius).append("\" or=\"").append(f.radius + 50).append("\"/>");
        }
        return xml.append("</gfl>").toString();
    }

    /** FenceId -1 adds a fence, any other edits that one; a fence needs a name. */
    String addEditFence(Map<String, String> form) {
        String name = form.getOrDefault("FenceName", "").trim();
        if (name.isEmpty()) {
            return "<aefr ts=\"0\" s=\"false\" em=\"A fence needs a name.\"/>";
        }
        double latitude = Double.parseDouble(form.get("CenterLatitude"));
        double longitude = Double.parseDouble(form.get("CenterLongitude"));
        int radius = Integer.parseInt(form.get("RadiusMeters"));
        long id = Long.parseLong(form.get("FenceId"));
        if (id < 0) {
            addFence(name, latitude, longitude, radius);
            return ok("aefr");
        }
        Fence fence = fences.get(id);
        if (fence == null) {
            return "<aefr ts=\"0\" s=\"false\" em=\"No such fence\"/>";
        }
        fence.name = name;
        fence.latitude = latitude;
        fence.longitude = longitude;
        fence.radius = radius;
        return ok("aefr");
    }

    /**
     * The energy graph as the app reads it: its JSON (each meter's legend, with the week's total), then the graph as a
     * PNG for the light and for the dark theme, each part after its length (4 bytes, little-endian). The graph, drawn at
     * the size asked for, stacks each day's usage of the meters in their legend colours.
     */
    String energyGraph(int width, int height) {
        String[] colours = {"3F7FBF", "F2A13A"};
        StringJoiner legend = new StringJoiner(",");
        int meter = 0;
        for (Map.Entry<String, double[]> m : energyMeters.entrySet()) {
            legend.add("{\"ID\":" + (meter + 1) + ",\"StartDate\":\"" + day(-6) + "\",\"EndDate\":\"" + day(0) + "\",\"LegendText\":\""
                    + m.getKey() + String.format(java.util.Locale.US, ": %.1f kWh", Arrays.stream(m.getValue()).sum()) + "\",\"Color\":\"" + colours[meter++] + "\"}");
        }
        byte[] json = ("{\"Success\":true,\"TokenStatus\":0,\"LegendData\":[" + legend + "]}").getBytes(StandardCharsets.UTF_8);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try {
            for (byte[] part : new byte[][] {json, energyImage(colours, 0xFFFFFF, width, height), energyImage(colours, 0x202020, width, height)}) {
                bytes.write(java.nio.ByteBuffer.allocate(4).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(part.length).array());
                bytes.write(part);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return BYTES + java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    byte[] energyImage(String[] colours, int background, int width, int height) throws IOException {
        int bar = width / 7;
        double most = 0;
        for (int d = 0; d < 7; d++) {
            double total = 0;
            for (double[] usage : energyMeters.values()) {
                total += usage[d];
            }
            most = Math.max(most, total);
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new java.awt.Color(background));
        graphics.fillRect(0, 0, width, height);
        for (int d = 0; d < 7; d++) {
            int top = height;
            int meter = 0;
            for (double[] usage : energyMeters.values()) {
                int size = (int) Math.round(usage[d] / most * (height - 10));
                graphics.setColor(new java.awt.Color(Integer.parseInt(colours[meter++], 16)));
                graphics.fillRect(d * bar + 4, top - size, bar - 8, size);
                top -= size;
            }
        }
        graphics.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The solar figures: the output of each hour of the last day, whose totals the periods build on. */
    static final double[] SOLAR_HOURS = {0, 0, 0, 0, 0, 0.1, 0.4, 0.9, 1.6, 2.2, 2.7, 3.0, 3.1, 2.9, 2.5, 1.9, 1.2, 0.6, 0.2, 0, 0, 0, 0, 0};

    /** The production of a period of that many days, the last day's figures scaled a little each day back. */
    static double solarTotal(int daysBack) {
        double day = Arrays.stream(SOLAR_HOURS).sum();
        return Math.round(day * (1 - 0.01 * daysBack) * 10) / 10.0;
    }

    String solarData() {
        StringBuilder points = new StringBuilder("<sdpl>");
        for (int hour = 6; hour <= 18; hour += 3) {
            points.append("<sdp xv=\"").append(hour).append(":00\" yv=\"").append(SOLAR_HOURS[hour]).append("\"/>");
        }
        points.append("</sdpl>");
        StringBuilder xml = new StringBuilder("<gsdr ts=\"0\" s=\"true\" eu=\"kWh\" pu=\"kW\" vu=\"l\">")
                .append("<sw sr=\"Sunrise 06:12\" ss=\"Sunset 19:48\" fc=\"Sunny\" ic=\"sun\"/><csd ckwo=\"2.4\" ckwc=\"1.1\" srs=\"0\"/>");
        String[][] periods = {{"tss", "0", "1"}, {"yss", "1", "1"}, {"pmss", "1", "30"}, {"pyss", "1", "365"}};
        for (String[] period : periods) {
            double production = solarTotal(Integer.parseInt(period[1])) * Integer.parseInt(period[2]);
            double consumption = Math.round(production * 0.7 * 10) / 10.0;
            xml.append('<').append(period[0]).append(" pgll=\"06:00\" pgml=\"12:00\" pgrl=\"18:00\" tp=\"").append(production).append("\" tc=\"").append(consumption)
                    .append("\" ne=\"").append(Math.round((production - consumption) * 10) / 10.0).append("\" ts=\"").append(Math.round(production * 0.02 * 10) / 10.0)
                    .append("\" gs=\"").append(Math.round(production * 0.5)).append("\" fs=\"").append(Math.round(production * 0.1 * 10) / 10.0)
                    .append("\" ds=\"").append(Math.round(production * 0.15 * 10) / 10.0).append("\">").append(points).append("</").append(period[0]).append('>');
        }
        return xml.append("</gsdr>").toString();
    }

    /** Two behaviors over the last fourteen days: minutes slept and rooms visited. */
    String wellnessBehaviors() {
        return "<wbl><wbi bn=\"Sleep\" bd=\"Time asleep each night\" bst=\"1\" ba=\"432\" bsd=\"30\" wbv=\"430;465;410;395;440;480;425;435;400;470;430;420;455;410\"/>"
                + "<wbi bn=\"Rooms visited\" bd=\"Rooms entered each day\" bst=\"0\" ba=\"5.1\" bsd=\"1.2\" wbv=\"5;6;4;5;7;5;4;6;5;5;4;6;5;5\"/></wbl>";
    }

    /** The sensors' activity on the requested day: the doors opened, each event at its hour of that day. */
    String wellnessActivity(String requestedDate) {
        String date = requestedDate.substring(0, Math.min(10, requestedDate.length()));
        return "<wsal><wai sid=\"101\" sn=\"Front door\" sl=\"ExteriorDoor\" st=\"1\" ss=\"0\"><oce><wsai ed=\"" + date + "T07:45:00\" et=\"0\" p=\"0\"/><wsai ed=\""
                + date + "T17:20:00\" et=\"0\" p=\"0\"/></oce><ne/></wai><wai sid=\"102\" sn=\"Fridge\" sl=\"Kitchen\" st=\"1\" ss=\"0\"><oce><wsai ed=\""
                + date + "T08:05:00\" et=\"0\" p=\"0\"/><wsai ed=\"" + date + "T18:40:00\" et=\"0\" p=\"0\"/></oce><ne/></wai></wsal>";
    }

    String carList() {
        StringBuilder xml = new StringBuilder("<cal>");
        for (Car c : cars.values()) {
            xml.append("<ci id=\"").append(c.id).append("\" cid=\"").append(CUSTOMER_ID).append("\" n=\"").append(esc(c.name)).append("\" eo=\"").append(c.engineOn)
                    .append("\" esd=\"").append(day(0)).append("\" sfl=\"true\" fl=\"").append(c.fuel).append("\" bv=\"").append(c.battery)
                    .append("\" lb=\"").append(c.battery < 11.8).append("\"><lkl lat=\"").append(c.latitude).append("\" lng=\"").append(c.longitude)
                    .append("\" ld=\"").append(day(0)).append("\" h=\"0\"/><cil>");
            for (String issue : c.issues) {
                xml.append("<cii it=\"1\" id=\"").append(esc(issue)).append("\" idate=\"").append(day(0)).append("\" idt=\"\"><ecl/></cii>");
            }
            xml.append("</cil></ci>");
        }
        return xml.append("</cal>").toString();
    }

    /** A car's two trips of today: out from where it stands and back. */
    String trips(Car car) {
        if (car == null) {
            return "<tl/>";
        }
        StringBuilder xml = new StringBuilder("<tl>");
        for (int trip = 1; trip <= 2; trip++) {
            xml.append("<ti tid=\"").append(car.id * 10 + trip).append("\" d=\"").append(4.5 * trip).append("\" m=\"").append(7.5 + trip).append("\" ms=\"")
                    .append(50 + trip * 10).append("\" fc=\"").append(0.4 * trip).append("\" du=\"1\" st=\"").append(day(0).substring(0, 11)).append(7 + trip * 4)
                    .append(":00:00\" et=\"").append(day(0).substring(0, 11)).append(7 + trip * 4).append(":25:00\"><sp lat=\"").append(car.latitude)
                    .append("\" lng=\"").append(car.longitude).append("\"/><ep lat=\"").append(car.latitude + 0.01 * trip).append("\" lng=\"").append(car.longitude)
                    .append("\"/><tal/></ti>");
        }
        return xml.append("</tl>").toString();
    }

    String audioControllers() {
        return "<acl>" + audioController() + "</acl>";
    }

    String audioController() {
        StringBuilder xml = new StringBuilder("<aci id=\"").append(AUDIO_CONTROLLER_ID).append("\" cid=\"").append(CUSTOMER_ID)
                .append("\" n=\"Music\" isc=\"true\" ct=\"47\" spm=\"true\"><azl>");
        for (AudioZone z : audioZones.values()) {
            xml.append("<azi id=\"").append(z.id).append("\" n=\"").append(esc(z.name)).append("\" p=\"").append(z.power).append("\" mu=\"").append(z.muted)
                    .append("\" rzid=\"").append(z.id).append("\" rsid=\"").append(z.source).append("\" v=\"").append(z.volume).append("\" mv=\"100\" lud=\"")
                    .append(day(0)).append("\"/>");
        }
        xml.append("</azl><asl>");
        audioSources.forEach((id, source) -> xml.append("<asi uid=\"").append(AUDIO_CONTROLLER_ID).append('-').append(id).append("\" rsid=\"").append(id)
                .append("\" n=\"").append(esc(source[0])).append("\" d=\"").append(esc(source[1])).append("\" cc=\"").append(esc(source[1])).append("\" ps=\"").append(audioPlayStates.get(id))
                .append("\" ic=\"true\" cp=\"true\" cs=\"true\" csk=\"true\" csb=\"true\" sbnc=\"true\" lud=\"").append(day(0)).append("\"/>"));
        return xml.append("</asl><afl/></aci>").toString();
    }

    String readerList() {
        return "<bmxril>" + intercomReaders.values().stream().map(this::reader).collect(Collectors.joining()) + "</bmxril>";
    }

    String reader(Device r) {
        return "<ri rid=\"" + r.id + "\" cid=\"" + CUSTOMER_ID + "\" rn=\"" + esc(r.name) + "\" rs=\"" + r.state + "\"/>";
    }

    /** That many days from today, as the service writes dates (UTC, midday). */
    static String day(int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'12:00:00");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + days * 86_400_000L));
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
