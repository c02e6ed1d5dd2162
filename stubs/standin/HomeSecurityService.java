// Stand-in for the home-security web service that the app talks to (a server that commands panels and devices,
// which is not rebuilt here): a small HTTP server on 127.0.0.1:8080 that answers the actions the app's requests post
// (the last part of the URL, BaseActionRequest) with the XML its parsers read, from a small system held in memory:
// one account, a security panel with two partitions, lights, locks, a garage door, thermostats, a camera, scenes,
// a history, and switches, gates, shades, water valves and sensors, irrigation and remote temperature sensors.
// Commands change that state, and the next dashboard or poll shows it.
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
        thermostats.put(42, new Device(42, "Bedroom", 2));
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
        System.out.println(action + " " + form.keySet() + " -> " + reply.length() + " bytes");
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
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
                return thermostatsList(form);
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
            {1245, 1308, 1309, 1313, 1349, 6011, 6020}, // device screens
            {}, // video, image sensors, access control
            {}, // geo-services, energy, solar, wellness, cars, audio, intercom
            {}, // ambient care, central station, tasks, billing, web pages
            {}, // what the system starts
    };

    /** The dashboard's cards (DashboardCardTypeEnum), by part of the app, each sent once: security 0, video 2, lights 3, thermostats 4, locks 7, garage doors 8, scenes 14. */
    static final int[][] CARDS = {
            {0, 14, 3, 7, 8, 4, 2},
            {}, // the drawer's items and the cards
            {}, // security, history, systems, app settings
            {38, 40, 31, 32, 19, 26}, // device screens: switches, gates, shades, water, irrigation, temperature sensors
            {}, // video, image sensors, access control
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
        StringBuilder xml = new StringBuilder("<gdr ts=\"0\" s=\"true\" pt=\"1\" rtan=\"0\" du=\"0\" uoi=\"0\" emi=\"0\" srtsmac=\"").append(sensorsCard()).append("\">");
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
            xml.append("<actnset aid=\"").append(s.id).append("\" aname=\"").append(esc(s.name)).append("\" atype=\"0\" ie=\"true\" ic=\"#3F7FBF\" dmic=\"#9FC5EF\">")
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
        for (String list : new String[] {"acl", "ail", "cal", "cehil", "CameraGroups", "dtlio", "docl",
                "iscil", "lius", "lvcs", "panicl", "ril", "bmxril", "spl", "sr", "til", "tskl", "wbl",
                "ocbsl", "acrs"}) {
            xml.append('<').append(list).append("/>");
        }
        xml.append(devicesDashboard());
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
                .append("\" dt=\"4\" dn=\"").append(esc(lights.get(id).name)).append("\" dos=\"").append(level > 0 ? 3 : 2).append("\" ll=\"").append(level).append("\"/>"));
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
                .append("\" minvct=\"16\" maxvct=\"32\" minvht=\"5\" maxvht=\"28\" sps=\"0.5\" tu=\"0\"").append(thermostatDetails(t)).append("<hpsl>");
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
                    .append("\" los=\"").append(l.state != 0).append("\" hs=\"true\" sd=\"true\" lst=\"2\"").append(colour(l.id)).append("/>");
        }
        // the lights are dimmers (sub type 2); the dashboard's light group (type 101) and the lights screen's (102) hold every light
        StringJoiner ids = new StringJoiner(",");
        lights.keySet().forEach(id -> ids.add(String.valueOf(id)));
        return xml.append("</lil><gil><gi gid=\"1\" gn=\"Dashboard\" gt=\"101\" saoo=\"true\" lids=\"").append(ids)
                .append("\"/><gi gid=\"2\" gn=\"Lights\" gt=\"102\" saoo=\"true\" lids=\"").append(ids).append("\"/></gil>").toString();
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

    /**
     * The lights' commands come as XML (LightsCommandsXml): each slcwd element gives a light id and its dimmer value, 0 for
     * off, and with lccs="true" a colour (hex, format, kp); each lgcwd element a light group and its value.
     */
    void lightCommands(Map<String, String> form) {
        String commands = form.getOrDefault("LightsCommandsXml", "");
        Matcher command = Pattern.compile("<slcwd lid=\"(\\d+)\" dv=\"(-?\\d+)\" lccs=\"(\\w+)\" hex=\"#?(\\w*)\" format=\"(\\d+)\" kp=\"(\\d+)\"").matcher(commands);
        while (command.find()) {
            light(Integer.parseInt(command.group(1)), Math.max(0, Integer.parseInt(command.group(2))));
            LightColour colour = colours.get(Integer.parseInt(command.group(1)));
            if (colour != null && Boolean.parseBoolean(command.group(3))) {
                colour.set(command.group(4), Integer.parseInt(command.group(5)), Integer.parseInt(command.group(6)));
            }
        }
        Matcher group = Pattern.compile("<lgcwd gid=\"(\\d+)\" dv=\"(\\d+)\"").matcher(commands);
        while (group.find()) {
            int level = Math.min(100, Integer.parseInt(group.group(2)));
            lights.keySet().forEach(id -> light(id, level));
        }
    }

    void thermostat(Map<String, String> form) {
        Device t = thermostats.get(Integer.parseInt(form.get("ThermostatId")));
        if (t == null) {
            return;
        }
        t.state = Integer.parseInt(form.getOrDefault("TemperatureMode", String.valueOf(t.state)));
        settings(t.id).programmingMode = Integer.parseInt(form.getOrDefault("ProgrammingMode", String.valueOf(settings(t.id).programmingMode)));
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

    /** A light that takes colours (srgb, swl): its colour format (1 colour, 3 white), colour, white's kelvin percentage, and the ten colours it was last set to, newest first. */
    static class LightColour {
        int format = 1;
        String hex = "FFB04C";
        int kelvin = 50;
        final List<String> recent = new ArrayList<>(List.of("FF0000", "FF8000", "FFFF00", "00FF00", "00FFFF", "0000FF", "8000FF", "FF00FF", "FF0080", "FFFFFF"));

        void set(String hex, int format, int kelvin) {
            this.hex = six(hex);
            this.format = format;
            this.kelvin = kelvin;
        }
    }

    /** A colour as six hex digits, without the alpha an eight-digit one starts with. */
    static String six(String hex) {
        return hex.substring(Math.max(0, hex.length() - 6)).toUpperCase();
    }

    final Map<Integer, LightColour> colours = new LinkedHashMap<>(Map.of(11, new LightColour()));

    /** A light's colour attributes, none for a light without colours. */
    String colour(int light) {
        LightColour colour = colours.get(light);
        return colour == null ? "" : " srgb=\"true\" swl=\"true\" cf=\"" + colour.format + "\" hc=\"#" + colour.hex + "\" kp=\"" + colour.kelvin
                + "\" rphc=\"" + String.join(",", colour.recent) + "\"";
    }

    /** Switches (states: 2 off, 3 on), gates (2 closed, 3 open), shades (2 closed, 3 open; level 0-100), water valves (2 closed, 3 open), water sensors (2 dry, 3 wet). */
    final Map<Integer, Device> switches = new LinkedHashMap<>(), gates = new LinkedHashMap<>(), shades = new LinkedHashMap<>(),
            waterValves = new LinkedHashMap<>(), waterSensors = new LinkedHashMap<>();
    /** Remote temperature sensors: state is the thermostat each is paired with, temperature its last reading. */
    final Map<Integer, Device> temperatureSensors = new LinkedHashMap<>();
    final Map<Integer, Irrigation> irrigation = new LinkedHashMap<>();

    {
        switches.put(71, new Device(71, "Coffee maker", 2));
        switches.put(72, new Device(72, "Fountain pump", 3));
        gates.put(81, new Device(81, "Driveway gate", 2));
        gates.put(82, new Device(82, "Garden gate", 2));
        shades.put(91, new Device(91, "Kitchen blind", 3));
        shades.put(92, new Device(92, "Bedroom shade", 2));
        shades.get(91).level = 100;
        waterValves.put(101, new Device(101, "Main water valve", 3));
        waterValves.put(102, new Device(102, "Garden valve", 2));
        waterSensors.put(103, new Device(103, "Laundry leak sensor", 2));
        waterSensors.put(104, new Device(104, "Kitchen leak sensor", 2));
        temperatureSensors.put(111, new Device(111, "Bedroom sensor", 41));
        temperatureSensors.put(112, new Device(112, "Basement sensor", 42));
        temperatureSensors.get(111).temperature = 20.5;
        temperatureSensors.get(112).temperature = 17.0;
        Irrigation front = new Irrigation(121, "Front yard");
        front.zones.put(1211, "Lawn");
        front.zones.put(1212, "Flower beds");
        front.schedules.put("morning", "Morning watering");
        front.schedules.put("evening", "Evening watering");
        irrigation.put(front.id, front);
        Irrigation back = new Irrigation(122, "Back yard");
        back.zones.put(1221, "Vegetables");
        back.zones.put(1222, "Hedge");
        back.schedules.put("daily", "Daily watering");
        irrigation.put(back.id, back);
    }

    /** An irrigation controller: its status (3 online, 30 standby), zones, schedules, rain delay and when each zone waters. */
    static class Irrigation {
        final int id;
        final String name;
        int status = 3;
        long rainDelayEnd;
        final Map<Integer, String> zones = new LinkedHashMap<>();
        final Map<String, String> schedules = new LinkedHashMap<>();
        /** The schedule running, null for none. */
        String schedule;
        /** Each zone's last watering: its start and end times (ms). */
        final Map<Integer, long[]> watering = new HashMap<>();

        Irrigation(int id, String name) {
            this.id = id;
            this.name = name;
        }

        boolean watering(int zone, long now) {
            long[] times = watering.get(zone);
            return times != null && times[0] <= now && now < times[1];
        }
    }

    /** What a thermostat's screens set beyond its mode and set points: its fan mode (0 auto, 1 on), schedule (programming mode 0 off, 1 on), settings (configuration item id to value, e.g. 6 swing, 7 overshoot) and the sensors it reads. */
    static class ThermostatSettings {
        int fanMode;
        int fanDuration;
        int programmingMode = 1;
        final Map<Integer, Double> configuration = new java.util.TreeMap<>(Map.of(6, 1.0, 7, 1.0));
        final List<Integer> sensors = new ArrayList<>();
    }

    final Map<Integer, ThermostatSettings> thermostatSettings = new HashMap<>();

    ThermostatSettings settings(int thermostat) {
        return thermostatSettings.computeIfAbsent(thermostat, id -> {
            ThermostatSettings settings = new ThermostatSettings();
            settings.sensors.add(id);
            return settings;
        });
    }

    /** The thermostat's attributes and lists that its screen reads: fan and schedule, modes, fan modes, sensors. */
    String thermostatDetails(Device t) {
        ThermostatSettings settings = settings(t.id);
        StringBuilder xml = new StringBuilder(" fat=\"").append(t.temperature).append("\" pm=\"").append(settings.programmingMode).append("\" cfm=\"")
                .append(settings.fanMode).append("\" sfm=\"true\" ss=\"true\" sac=\"true\" srtsp=\"true\"><sml>");
        for (int mode = 0; mode <= 3; mode++) {
            xml.append("<sm v=\"").append(mode).append("\"/>");
        }
        xml.append("</sml><sfml><sfm v=\"0\"/><sfm v=\"1\"/></sfml><sfmdl><fm m=\"0\" d=\"0\"/><fm m=\"1\" d=\"0\"/><fm m=\"1\" d=\"1\"/></sfmdl><srtsl>");
        settings.sensors.forEach(id -> xml.append("<rts v=\"").append(id).append("\"/>"));
        xml.append("</srtsl><ertsl><rts v=\"").append(t.id).append("\"/>");
        temperatureSensors.values().stream().filter(sensor -> sensor.state == t.id).forEach(sensor -> xml.append("<rts v=\"").append(sensor.id).append("\"/>"));
        return xml.append("</ertsl>").toString();
    }

    /** The thermostats and their remote sensors; refreshed from the devices, each sensor takes a new reading that the next poll reports. */
    String thermostatsList(Map<String, String> form) {
        if ("true".equals(form.get("RefreshFromDevices"))) {
            for (Device sensor : temperatureSensors.values()) {
                // the room moves half a degree toward its thermostat's heat set point
                Device thermostat = thermostats.get(sensor.state);
                if (thermostat != null && sensor.temperature != thermostat.heat) {
                    sensor.temperature += Math.signum(thermostat.heat - sensor.temperature) * Math.min(0.5, Math.abs(thermostat.heat - sensor.temperature));
                }
                completed("ccRemoteTemperatureSensorItem", temperatureSensor(sensor));
            }
        }
        return "<gtlr ts=\"0\" s=\"true\"><tl>" + all(thermostats, this::thermostat) + "</tl><rtsl>" + all(temperatureSensors, this::temperatureSensor) + "</rtsl></gtlr>";
    }

    String temperatureSensor(Device sensor) {
        return "<rts did=\"" + sensor.id + "\" cid=\"" + CUSTOMER_ID + "\" desc=\"" + esc(sensor.name) + "\" paired=\"true\" pdid=\"" + sensor.state
                + "\" temp=\"" + sensor.temperature + "\" step=\"0.5\" hrv=\"true\"/>";
    }

    /** A thermostat's week (schedule transitions, JSON): each day home from 6:00, away from 8:30, home from 17:00, asleep from 22:00, by its set points for the mode. */
    String thermostatSchedules(Map<String, String> form) {
        Device t = thermostats.get(Integer.parseInt(form.getOrDefault("DeviceId", "0")));
        if (t == null) {
            return "{\"Success\":false,\"TokenStatus\":0,\"ErrorMessage\":\"No such thermostat\"}";
        }
        int mode = Integer.parseInt(form.getOrDefault("TemperatureMode", "1"));
        double home = mode == 1 ? t.heat : t.cool, away = mode == 1 ? t.heat - 3 : t.cool + 3, asleep = mode == 1 ? t.heat - 2 : t.cool + 2;
        // times in ten minutes from midnight; set point types 1 home, 2 away, 3 asleep
        int[] times = {36, 51, 102, 132}, types = {1, 2, 1, 3};
        double[] setpoints = {home, away, home, asleep};
        StringJoiner transitions = new StringJoiner(",");
        for (int day = 0; day < 7; day++) {
            for (int i = 0; i < times.length; i++) {
                transitions.add("{\"DayOfWeek\":" + day + ",\"EndTime\":" + times[i] + ",\"SetpointConvertedDecimal\":" + setpoints[i]
                        + ",\"SetpointType\":" + types[i] + ",\"RtsDeviceIdsArray\":[],\"ComboLogic\":0}");
            }
        }
        return "{\"DeviceId\":" + t.id + ",\"ValidThermostat\":true,\"Success\":true,\"TokenStatus\":0,\"ErrorMessage\":\"\",\"IsTwoDay\":false,\"TemperatureMode\":"
                + mode + ",\"ThermostatScheduleTransitionsList\":[" + transitions + "]}";
    }

    String thermostatSettings(Device t) {
        ThermostatSettings settings = settings(t.id);
        StringBuilder xml = new StringBuilder("<gtsr ts=\"0\" s=\"true\" did=\"").append(t.id).append("\" vt=\"true\"><tsi did=\"").append(t.id)
                .append("\" tu=\"0\" cl=\"0\" efoc=\"0\" shc=\"false\"><tscl>");
        settings.configuration.forEach((id, value) -> xml.append("<tsci id=\"").append(id).append("\" rw=\"2\" sv=\"").append(value)
                .append("\" min=\"0.5\" max=\"3\" step=\"0.5\"/>"));
        return xml.append("</tscl></tsi></gtsr>").toString();
    }

    String switchItem(Device s, String element) {
        return "<" + element + " id=\"" + s.id + "\" cid=\"" + CUSTOMER_ID + "\" gdid=\"" + s.id + "\" name=\"" + esc(s.name) + "\" ss=\"" + s.state + "\" st=\"225\"/>";
    }

    String gate(Device g) {
        return "<gai did=\"" + g.id + "\" cid=\"" + CUSTOMER_ID + "\" dn=\"" + esc(g.name) + "\" gs=\"" + g.state + "\" src=\"true\" srcl=\"true\"/>";
    }

    String shade(Device s) {
        return "<si id=\"" + s.id + "\" cid=\"" + CUSTOMER_ID + "\" sl=\"" + s.level + "\" ss=\"" + s.state + "\" name=\"" + esc(s.name) + "\" sm=\"true\"/>";
    }

    String waterValve(Device v) {
        return "<wmvi wid=\"" + v.id + "\" cid=\"" + CUSTOMER_ID + "\" wn=\"" + esc(v.name) + "\" ws=\"" + v.state + "\" isv=\"true\" ism=\"false\"/>";
    }

    String waterSensor(Device w) {
        return "<wsi id=\"" + w.id + "\" cid=\"" + CUSTOMER_ID + "\" wn=\"" + esc(w.name) + "\" ws=\"" + w.state + "\"/>";
    }

    String irrigationController(Irrigation c) {
        long now = System.currentTimeMillis();
        boolean watering = c.zones.keySet().stream().anyMatch(zone -> c.watering(zone, now));
        StringBuilder xml = new StringBuilder("<ic id=\"").append(c.id).append("\" cid=\"").append(CUSTOMER_ID).append("\" n=\"").append(esc(c.name))
                .append("\" s=\"").append(c.status).append("\" b=\"1\" czw=\"").append(watering).append("\" rde=\"").append(c.rainDelayEnd > now)
                .append("\" rdd=\"").append(Math.max(0, (c.rainDelayEnd - now) / 1000)).append("\" mrdd=\"").append(7 * 24 * 3600);
        if (c.rainDelayEnd > now) {
            xml.append("\" rdet=\"").append(date(c.rainDelayEnd));
        }
        xml.append("\" scs=\"true\" srcs=\"true\" srd=\"true\" ssmz=\"true\" ssaw=\"true\"><izl>");
        c.zones.forEach((id, name) -> {
            long[] times = c.watering.get(id);
            xml.append("<iz id=\"").append(id).append("\" n=\"").append(esc(name)).append("\" e=\"true\" cw=\"").append(c.watering(id, now)).append('"');
            if (times != null) {
                xml.append(" lwd=\"").append((times[1] - times[0]) / 1000).append("\" wbt=\"").append(date(times[0])).append("\" wet=\"").append(date(times[1])).append('"');
            }
            xml.append("/>");
        });
        xml.append("</izl><isl>");
        c.schedules.forEach((id, name) -> xml.append("<is id=\"").append(id).append("\" n=\"").append(esc(name)).append("\" scw=\"").append(id.equals(c.schedule) && watering)
                .append("\" sc=\"true\"/>"));
        return xml.append("</isl></ic>").toString();
    }

    static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** The remote temperature sensors have a card of their own when no thermostat shows them (the thermostat card lists them in its footer). */
    boolean sensorsCard() {
        return !temperatureSensors.isEmpty() && thermostats.isEmpty();
    }

    /** The dashboard's lists of this part. */
    String devicesDashboard() {
        return "<rtsl>" + all(temperatureSensors, this::temperatureSensor) + "</rtsl><swil>" + all(switches, s -> switchItem(s, "swi"))
                + "</swil><gail>" + all(gates, this::gate) + "</gail><sil>" + all(shades, this::shade) + "</sil><wvl>" + all(waterValves, this::waterValve)
                + "</wvl><wsl>" + all(waterSensors, this::waterSensor) + "</wsl><icl>" + irrigation.values().stream().map(this::irrigationController).collect(Collectors.joining())
                + "</icl>";
    }

    /**
     * A scene saved from its screen (ActionSetXml, as ActionSet.serialize writes it): a new one (aid 0) gets the next id, an
     * existing one takes the name and actions posted. Partitions (apdi: as), locks (ald sadi: dos) and lights (alidi: ll, 0
     * for off) are kept.
     */
    String saveScene(String xml) {
        Matcher set = Pattern.compile("<actnset [^>]*aid=\"(-?\\d+)\" aname=\"([^\"]*)\"").matcher(xml);
        if (!set.find()) {
            return "<sasr ts=\"0\" s=\"false\" em=\"No scene was sent\"/>";
        }
        long id = Long.parseLong(set.group(1));
        if (!scenes.containsKey(id)) {
            id = scenes.keySet().stream().mapToLong(Long::longValue).max().orElse(60) + 1;
        }
        Scene scene = new Scene(id, set.group(2).replace("&amp;", "&").replace("&quot;", "\"").replace("&lt;", "<"));
        Matcher partition = Pattern.compile("<apdi devid=\"(\\d+)\" dt=\"\\d+\" as=\"(\\d+)\"").matcher(xml);
        while (partition.find()) {
            if (partitions.containsKey(Integer.parseInt(partition.group(1)))) {
                scene.partitionStates.put(Integer.parseInt(partition.group(1)), Integer.parseInt(partition.group(2)));
            }
        }
        Matcher lockList = Pattern.compile("<ald>(.*?)</ald>").matcher(xml);
        if (lockList.find()) {
            Matcher lock = Pattern.compile("<sadi devid=\"(\\d+)\" dt=\"\\d+\" dos=\"(\\d+)\"").matcher(lockList.group(1));
            while (lock.find()) {
                if (locks.containsKey(Integer.parseInt(lock.group(1)))) {
                    scene.lockStates.put(Integer.parseInt(lock.group(1)), Integer.parseInt(lock.group(2)));
                }
            }
        }
        Matcher light = Pattern.compile("<alidi devid=\"(\\d+)\" dt=\"\\d+\" dos=\"\\d+\" ll=\"(\\d+)\"").matcher(xml);
        while (light.find()) {
            if (lights.containsKey(Integer.parseInt(light.group(1)))) {
                scene.lightStates.put(Integer.parseInt(light.group(1)), Integer.parseInt(light.group(2)));
            }
        }
        scenes.put(id, scene);
        return ok("sasr");
    }

    /** Sets each listed device to the desired state and reports it in the next poll's list. */
    void command(Map<Integer, Device> devices, String ids, String state, String pollList, Function<Device, String> xml) {
        for (int id : ids(ids)) {
            Device device = devices.get(id);
            if (device != null) {
                device.state = Integer.parseInt(state);
                completed(pollList, xml.apply(device));
            }
        }
    }

    /** Carries out a command on an irrigation controller and reports the controller in the next poll's list. */
    String irrigationCommand(Map<String, String> form, String root, String pollList, java.util.function.Consumer<Irrigation> command) {
        Irrigation controller = irrigation.get(Integer.parseInt(form.getOrDefault("ControllerId", "0")));
        if (controller == null) {
            return "<" + root + " ts=\"0\" s=\"false\" em=\"No such irrigation controller\"/>";
        }
        command.accept(controller);
        completed(pollList, irrigationController(controller));
        return ok(root);
    }

    /** The reply to an action of this part, or null. */
    String devices(String action, Map<String, String> form) {
        long now = System.currentTimeMillis();
        switch (action) {
            case "AddLightPresetItems":
                // each lpi element: a light, a colour it was set to (hex, 8 digits with alpha), preset type 1 for the colour history
                Matcher preset = Pattern.compile("<lpi lid=\"(\\d+)\" pv=\"(\\w+)\" pt=\"1\"").matcher(form.getOrDefault("LightPresetItems", ""));
                while (preset.find()) {
                    LightColour colour = colours.get(Integer.parseInt(preset.group(1)));
                    if (colour != null) {
                        String hex = six(preset.group(2));
                        colour.recent.remove(hex);
                        colour.recent.add(0, hex);
                        while (colour.recent.size() > 10) {
                            colour.recent.remove(10);
                        }
                    }
                }
                return ok("alpir");
            case "SetThermostatFanMode": {
                Device t = thermostats.get(Integer.parseInt(form.getOrDefault("ThermostatId", "0")));
                if (t == null) {
                    return "<stfmr ts=\"0\" s=\"false\" em=\"No such thermostat\"/>";
                }
                settings(t.id).fanMode = Integer.parseInt(form.get("FanMode"));
                settings(t.id).fanDuration = Integer.parseInt(form.getOrDefault("Duration", "0"));
                completed("ccThermostat", thermostat(t));
                return ok("stfmr");
            }
            case "GetThermostatSettings": {
                Device t = thermostats.get(Integer.parseInt(form.getOrDefault("DeviceId", "0")));
                return t == null ? "<gtsr ts=\"0\" s=\"true\" vt=\"false\"/>" : thermostatSettings(t);
            }
            case "SetThermostatSettings": {
                Device t = thermostats.get(Integer.parseInt(form.getOrDefault("DeviceId", "0")));
                if (t == null) {
                    return "<stsr ts=\"0\" s=\"false\" em=\"No such thermostat\"/>";
                }
                ThermostatSettings settings = settings(t.id);
                if ("true".equals(form.get("ResetToDefaults"))) {
                    thermostatSettings.remove(t.id);
                    settings = settings(t.id);
                }
                for (String item : form.getOrDefault("ConfigurationSettings", "").split(";")) {
                    String[] idAndValue = item.split(":");
                    if (idAndValue.length == 2 && settings.configuration.containsKey(Integer.parseInt(idAndValue[0]))) {
                        settings.configuration.put(Integer.parseInt(idAndValue[0]), Double.parseDouble(idAndValue[1]));
                    }
                }
                if (!form.getOrDefault("RemoteTemperatureSensorIds", "").isEmpty()) {
                    settings.sensors.clear();
                    settings.sensors.addAll(ids(form.get("RemoteTemperatureSensorIds")));
                }
                return ok("stsr");
            }
            case "GetThermostatSchedules":
                return thermostatSchedules(form);
            case "SaveActionSet":
                return saveScene(form.getOrDefault("ActionSetXml", ""));
            case "DeleteActionSet":
                return scenes.remove(Long.parseLong(form.getOrDefault("ActionSetId", "0"))) != null ? ok("dasr")
                        : "<dasr ts=\"0\" s=\"false\" em=\"No such scene\"/>";
            case "GetSwitchesList":
                return "<slr ts=\"0\" s=\"true\"><sil>" + all(switches, s -> switchItem(s, "si")) + "</sil></slr>";
            case "OnOffDeviceSwitches": {
                List<Integer> valid = ids(form.get("DeviceIdsList"));
                valid.retainAll(switches.keySet());
                command(switches, form.get("DeviceIdsList"), form.get("DesiredStatus"), "ccSwitches", s -> switchItem(s, "swi"));
                return "<oosr ts=\"0\" s=\"true\" vsid=\"" + valid.stream().map(String::valueOf).collect(Collectors.joining(";")) + "\"/>";
            }
            case "GetGatesList":
                return "<gglr ts=\"0\" s=\"true\"><gail>" + all(gates, this::gate) + "</gail></gglr>";
            case "OpenCloseGates":
                command(gates, form.get("GatesList"), form.get("DesiredStatus"), "ccGate", this::gate);
                return ok("ocgr");
            case "GetShadesList":
                return "<slr ts=\"0\" s=\"true\"><sil>" + all(shades, this::shade) + "</sil></slr>";
            case "OpenCloseShades": {
                // each ssc element: a shade, its level and its state (2 closed, 3 open)
                Matcher command = Pattern.compile("<ssc did=\"(\\d+)\" sl=\"(-?\\d+)\" ds=\"(\\d+)\"").matcher(form.getOrDefault("ShadesCommandsXml", ""));
                while (command.find()) {
                    Device shade = shades.get(Integer.parseInt(command.group(1)));
                    if (shade != null) {
                        shade.state = Integer.parseInt(command.group(3));
                        int level = Integer.parseInt(command.group(2));
                        shade.level = level >= 0 ? level : shade.state == 3 ? 100 : 0;
                        completed("ccShade", shade(shade));
                    }
                }
                return ok("ocsr");
            }
            case "GetWaterList":
                return "<wlr ts=\"0\" s=\"true\"><spl/><wsl>" + all(waterSensors, this::waterSensor) + "</wsl><wvl>" + all(waterValves, this::waterValve)
                        + "</wvl><mdml/></wlr>";
            case "OpenCloseWaterValves":
                command(waterValves, form.get("WaterValvesList"), form.get("DesiredStatus"), "ccWater", this::waterValve);
                return ok("ocwvr");
            case "GetIrrigationDetails":
                return "<gidr ts=\"0\" s=\"true\"><icl>" + irrigation.values().stream().map(this::irrigationController).collect(Collectors.joining()) + "</icl></gidr>";
            case "TurnOnIrrigationZones":
                return irrigationCommand(form, "toizr", "ccTurnOnIrrigationZones", controller -> {
                    // the zones water one after another, each for its duration (seconds)
                    List<Integer> zones = ids(form.get("DeviceIds")), durations = ids(form.get("Durations"));
                    long start = now;
                    for (int i = 0; i < zones.size() && i < durations.size(); i++) {
                        if (controller.zones.containsKey(zones.get(i))) {
                            controller.watering.put(zones.get(i), new long[] {start, start + durations.get(i) * 1000L});
                            start += durations.get(i) * 1000L;
                        }
                    }
                });
            case "StartIrrigationSchedule":
                return irrigationCommand(form, "sisr", "ccStartIrrigationSchedule", controller -> {
                    // a schedule waters each zone for ten minutes, one after another
                    controller.schedule = form.get("ScheduleId");
                    long start = now;
                    for (int zone : controller.zones.keySet()) {
                        controller.watering.put(zone, new long[] {start, start + 600_000});
                        start += 600_000;
                    }
                });
            case "StopIrrigationWatering":
                return irrigationCommand(form, "siwr", "ccStopIrrigationWatering", controller -> {
                    controller.schedule = null;
                    controller.watering.replaceAll((zone, times) -> new long[] {times[0], Math.min(times[1], now)});
                });
            case "SetIrrigationRainDelay":
                return irrigationCommand(form, "sirdr", "ccSetIrrigationRainDelay",
                        controller -> controller.rainDelayEnd = now + Long.parseLong(form.getOrDefault("Duration", "0")) * 1000);
            case "TurnOnOffIrrigationController":
                return irrigationCommand(form, "tooicr", "ccTurnOnOffIrrigationController",
                        controller -> controller.status = Integer.parseInt(form.getOrDefault("DesiredStatus", "3")));
            default:
                return null;
        }
    }

    // ---- Video, doorbell, image sensors, access control ----

    /** The reply to an action of this part, or null. */
    String video(String action, Map<String, String> form) {
        return null;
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
