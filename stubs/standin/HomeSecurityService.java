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
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HomeSecurityService service = new HomeSecurityService();
        service.address = "http://127.0.0.1:" + port;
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
        byte[] body = action.endsWith(".png") ? image() : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", action.endsWith(".png") ? "image/png"
                : reply.startsWith("<!DOCTYPE html>") ? "text/html; charset=utf-8" : "text/xml; charset=utf-8");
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
        // the pages, clips and images this service serves (under their own names) need no session
        if (action.isEmpty() || action.contains(".")) {
            String page = webPage(action, form);
            return page != null ? page : "";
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
                return "<gsslr ts=\"0\" s=\"true\"><asil>" + all(partitions, this::partition) + "</asil><ocbsl/>" + troubleList() + "</gsslr>";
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
            {}, // geo-services, energy, solar, wellness, cars, audio, intercom
            {1471, 1472, 1253, 1254, 1255, 1256, 1258, 1259, 2084, 1395, 1377, 1378, 1442, 6003, 6014, 6001, 6002, 1362, 1347, 1356, 1360, 87,
                    1329, 2381}, // ambient care, central station, community watch, daily summary, trouble beeps, billing, web pages
            {}, // what the system starts
    };

    /** The dashboard's cards (DashboardCardTypeEnum), by part of the app, each sent once: security 0, video 2, lights 3, thermostats 4, locks 7, garage doors 8, scenes 14. */
    static final int[][] CARDS = {
            {0, 14, 3, 7, 8, 4, 2},
            {}, // the drawer's items and the cards
            {}, // security, history, systems, app settings
            {}, // device screens
            {}, // video, image sensors, access control
            {}, // geo-services, energy, solar, wellness, cars, audio, intercom
            {36, 37, 39, 30, 33, 34}, // ambient care giver and receiver (activity, feeling), daily summary, tasks, reminders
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
        xml.append(careReceiverLogin());
        xml.append("<cpl><cp cid=\"").append(CUSTOMER_ID).append("\" ud=\"Home\" zitz=\"UTC\" plb=\"true\"><pl>");
        Arrays.stream(PERMISSIONS).flatMapToInt(Arrays::stream).distinct()
                .forEach(permission -> xml.append("<pi pid=\"").append(permission).append("\" pv=\"2\"/>"));
        return xml.append("</pl></cp></cpl></lnr>").toString();
    }

    /** The dashboard: its cards, then each device list. */
    String dashboard() {
        StringBuilder xml = new StringBuilder("<gdr ts=\"0\" s=\"true\" pt=\"1\" rtan=\"0\" du=\"0\" uoi=\"0\" emi=\"0\" sstbr=\"" + !troubleBeepsAcknowledged + "\" dsal=\"" + Math.min(2, history.size() / 3) + "\">");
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
        for (String list : new String[] {"acl", "ail", "cal", "cehil", "CameraGroups", "dtlio", "docl", "gail", "icl",
                "iscil", "lius", "lvcs", "panicl", "ril", "bmxril", "rtsl", "sil", "spl", "swil", "wbl",
                "wsl", "wvl", "ocbsl"}) {
            xml.append('<').append(list).append("/>");
        }
        xml.append(troubleList()).append(taskList()).append(reminderList()).append(careReceiverList());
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

    /** The reply to an action of this part, or null. */
    String services(String action, Map<String, String> form) {
        return null;
    }

    // ---- Ambient care, central station, community watch, tasks, daily summary, reminders, trouble, billing, web pages ----

    /** This service's own address (main sets it): the pages, clips and images it serves are under it. */
    String address = "http://127.0.0.1:8080";

    /** A person this account cares for (invite status 1 pending, 2 set up), and what their phone last reported. */
    static class CareReceiver {
        final int id;
        final String nickname, email;
        int inviteStatus, invitesSent, steps = -1, battery = -1, feeling;
        boolean dataShare, gps, stepsShared;
        double latitude, longitude;
        /** The phone that shares their data: its uid and name. */
        String device, deviceName = "Phone";
        String reported = "";

        CareReceiver(int id, String nickname, String email, int inviteStatus) {
            this.id = id;
            this.nickname = nickname;
            this.email = email;
            this.inviteStatus = inviteStatus;
            this.device = "phone-" + id;
        }
    }

    final Map<Integer, CareReceiver> careReceivers = new LinkedHashMap<>();
    /** Tasks by feature (FeatureEnum): header, description, button; those done. */
    final Map<Integer, String[]> tasks = new LinkedHashMap<>();
    final List<Integer> tasksDone = new ArrayList<>();
    /** System reminders by id: type, header, body, button, card status (1 running, 3 success...). */
    final Map<Long, Object[]> reminders = new LinkedHashMap<>();
    /** Trouble conditions: device id, description, condition type; they beep at the panel until acknowledged. */
    final List<Object[]> troubles = new ArrayList<>();
    boolean troubleBeepsAcknowledged;

    {
        CareReceiver rose = new CareReceiver(701, "Grandma Rose", "rose@example.com", 2);
        rose.dataShare = rose.gps = rose.stepsShared = true;
        rose.steps = 4200;
        rose.battery = 80;
        rose.feeling = 1;
        rose.latitude = 59.33;
        rose.longitude = 18.06;
        rose.reported = formatNow();
        careReceivers.put(rose.id, rose);
        careReceivers.put(702, new CareReceiver(702, "Uncle Ben", "ben@example.com", 1));
        tasks.put(2, new String[] {"Set up scenes", "Arm, lock and light up with one tap.", "Set up"});
        tasks.put(3, new String[] {"Review user codes and logins", "Check who can use your system.", "Review"});
        reminders.put(801L, new Object[] {1, "Test your system", "Your monthly system test is due.", "Start test", 0});
        reminders.put(802L, new Object[] {2, "Replace the battery", "The Back door sensor's battery is low.", "Remind me later", 5});
        troubles.add(new Object[] {22, "Back door: low battery", 3});
        troubles.add(new Object[] {31, "Garage door: not responding", 7});
    }

    /** The central station's emergency contacts in calling order, each as the CSContact element the app reads (and posts). */
    final List<String> contacts = new ArrayList<>(List.of(
            "<CSContact id=\"901\" fn=\"Anna\" ln=\"Berg\" o=\"1\" ccrv=\"1\" ifecv=\"false\" ps=\"false\" pc=\"\"><p o=\"1\" pn=\"5550101\" pnt=\"1\" pntl=\"Mobile\"/></CSContact>",
            "<CSContact id=\"902\" fn=\"Olle\" ln=\"Lind\" o=\"2\" ccrv=\"2\" ifecv=\"false\" ps=\"false\" pc=\"\"><p o=\"1\" pn=\"5550102\" pnt=\"2\" pntl=\"Home\"/></CSContact>"));
    int nextContactId = 903;
    String locationPhoneNumbers = "5550100", verbalPasscode = "bluebird", onTestUntil = "";

    boolean onTest() {
        return !onTestUntil.isEmpty() && onTestUntil.compareTo(formatTime(System.currentTimeMillis())) > 0;
    }

    /** The account's bills (type 0) and payments (1) as the service keeps them: id, type, description, amount, date; no payment is made here. */
    final List<Object[]> transactions = new ArrayList<>(List.of(
            new Object[] {"T1", 0, "Monthly monitoring, October", "39.99", "2026-10-01T00:00:00"},
            new Object[] {"T2", 1, "Payment, thank you", "39.99", "2026-10-12T00:00:00"},
            new Object[] {"T3", 0, "Monthly monitoring, November", "39.99", "2026-11-01T00:00:00"},
            new Object[] {"T4", 1, "Payment, thank you", "39.99", "2026-11-10T00:00:00"},
            new Object[] {"T5", 0, "Monthly monitoring, December", "39.99", "2026-12-01T00:00:00"}));
    /** The saved payment method, by the fields AddEditPaymentMethodWithSetAutoPay posts; empty when none. */
    final Map<String, String> paymentMethod = new LinkedHashMap<>(Map.of("PaymentMethodType", "1", "Nickname", "Visa",
            "NameOnPaymentMethod", "Demo User", "CreditCardNumber", "1111", "CreditCardExpMonth", "12", "CreditCardExpYear", "2028"));
    boolean autoPay, autoPayTermsAccepted;

    /** The summary, computed from the bills and payments: what is owed, the last payment, the next bill's due date. */
    String billingSummary() {
        java.math.BigDecimal balance = java.math.BigDecimal.ZERO;
        Object[] lastBill = null, lastPayment = null;
        for (Object[] transaction : transactions) {
            java.math.BigDecimal amount = new java.math.BigDecimal((String) transaction[3]);
            balance = transaction[1].equals(0) ? balance.add(amount) : balance.subtract(amount);
            if (transaction[1].equals(0)) {
                lastBill = transaction;
            } else {
                lastPayment = transaction;
            }
        }
        String due = ((String) lastBill[4]).substring(0, 8) + "28T00:00:00";
        boolean pastDue = balance.signum() > 0 && due.compareTo(formatNow()) < 0;
        StringBuilder xml = new StringBuilder("<gbsr ts=\"0\" s=\"true\" cc=\"USD\" tab=\"").append(balance).append("\" dd=\"").append(due)
                .append("\" npa=\"").append(balance.max(java.math.BigDecimal.ZERO)).append("\" npdd=\"").append(due).append("\" apd=\"").append(pastDue ? balance : "0")
                .append("\" pdd=\"").append(pastDue ? due : "").append("\" hlpr=\"").append(lastPayment != null).append("\" lpr=\"")
                .append(lastPayment == null ? "" : lastPayment[3]).append("\" lprd=\"").append(lastPayment == null ? "" : lastPayment[4]).append("\" ape=\"").append(autoPay)
                .append("\" mat=\"").append(!autoPayTermsAccepted).append("\" hspmi=\"").append(!paymentMethod.isEmpty()).append("\">");
        return xml.append(paymentMethod("spmi")).append("</gbsr>").toString();
    }

    String paymentMethod(String element) {
        if (paymentMethod.isEmpty()) {
            return "";
        }
        return "<" + element + " pmt=\"" + paymentMethod.get("PaymentMethodType") + "\" nn=\"" + esc(paymentMethod.getOrDefault("Nickname", "")) + "\" nopm=\""
                + esc(paymentMethod.getOrDefault("NameOnPaymentMethod", "")) + "\" aat=\"" + paymentMethod.getOrDefault("AchAccountType", "0") + "\" arn=\""
                + paymentMethod.getOrDefault("AchRoutingNumber", "") + "\" aan=\"" + paymentMethod.getOrDefault("AchAccountNumber", "") + "\" ccn=\""
                + paymentMethod.getOrDefault("CreditCardNumber", "") + "\" ccem=\"" + paymentMethod.getOrDefault("CreditCardExpMonth", "") + "\" ccey=\""
                + paymentMethod.getOrDefault("CreditCardExpYear", "") + "\" ccpc=\"" + paymentMethod.getOrDefault("CreditCardPostalCode", "") + "\"/>";
    }

    static String attribute(String element, String name) {
        Matcher value = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(element);
        return value.find() ? value.group(1) : "";
    }

    int contactIndex(String id) {
        for (int i = 0; i < contacts.size(); i++) {
            if (attribute(contacts.get(i), "id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** A contact as the app posted it (ContactXml), under its id and calling order, its numbers labelled. */
    static String contact(String posted, String id, int order) {
        StringBuilder xml = new StringBuilder("<CSContact id=\"").append(id).append("\" fn=\"").append(attribute(posted, "fn")).append("\" ln=\"")
                .append(attribute(posted, "ln")).append("\" o=\"").append(order).append("\" ccrv=\"").append(attribute(posted, "ccrv")).append("\" ifecv=\"")
                .append(attribute(posted, "ifecv")).append("\" ps=\"").append(attribute(posted, "ps")).append("\" pc=\"").append(attribute(posted, "pc")).append("\">");
        Matcher phone = Pattern.compile("<p [^>]*>").matcher(posted);
        while (phone.find()) {
            String type = attribute(phone.group(), "pnt");
            xml.append("<p o=\"").append(attribute(phone.group(), "o")).append("\" pn=\"").append(attribute(phone.group(), "pn")).append("\" pnt=\"").append(type)
                    .append("\" pntl=\"").append(type.equals("2") ? "Home" : type.equals("3") ? "Work" : "Mobile").append("\"/>");
        }
        return xml.append("</CSContact>").toString();
    }

    static String formatTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static String formatNow() {
        return formatTime(System.currentTimeMillis());
    }

    /** The reply to an action of this part, or null. */
    String care(String action, Map<String, String> form) {
        switch (action) {
            case "GetAmbientCareReceiversList":
                return "<acrl ts=\"0\" s=\"true\">" + careReceiverList() + "</acrl>";
            case "GetAmbientCareReceiverEventsSummary": {
                CareReceiver receiver = careReceivers.get(Integer.parseInt(form.get("CareReceiverId")));
                return receiver == null ? "<acres ts=\"0\" s=\"false\" em=\"No such care recipient\"/>"
                        : "<acres ts=\"0\" s=\"true\">" + careReceiver(receiver) + "</acres>";
            }
            case "ValidateAmbientCareReceiverLogin": {
                String email = form.getOrDefault("EmailAddress", "");
                boolean taken = careReceivers.values().stream().anyMatch(receiver -> receiver.email.equalsIgnoreCase(email));
                return "<vacgl ts=\"0\" s=\"true\" iv=\"" + (email.contains("@") && !taken) + "\"/>";
            }
            case "AddAmbientCareReceiver": {
                int id = careReceivers.keySet().stream().max(Integer::compare).orElse(700) + 1;
                CareReceiver receiver = new CareReceiver(id, form.getOrDefault("Nickname", ""), form.getOrDefault("EmailAddress", ""), 1);
                receiver.invitesSent = 1;
                careReceivers.put(id, receiver);
                return "<aacr ts=\"0\" s=\"true\" crid=\"" + id + "\"/>";
            }
            case "SendAmbientCareReceiverWelcomeLetter": {
                CareReceiver receiver = careReceivers.get(Integer.parseInt(form.get("CareReceiverId")));
                if (receiver == null) {
                    return "<r ts=\"0\" s=\"false\" em=\"No such care recipient\"/>";
                }
                receiver.invitesSent++;
                return ok("r");
            }
            case "SetAmbientCareReceiverPermissions": {
                CareReceiver receiver = careReceivers.get(Integer.parseInt(form.get("CareReceiverId")));
                if (receiver != null) {
                    receiver.dataShare = Boolean.parseBoolean(form.get("AmbientDataShareAccept"));
                    receiver.gps = Boolean.parseBoolean(form.get("AmbientGPSAccept"));
                    receiver.stepsShared = Boolean.parseBoolean(form.get("AmbientStepsAccept"));
                    // the phone that sent them shares the data from now on (it is known by its uid, the first part of its two-factor id)
                    receiver.device = form.getOrDefault("MobileDeviceUid", form.getOrDefault("TwoFactorId", receiver.device).split(":")[0]);
                    receiver.deviceName = form.getOrDefault("AmbientDeviceName", receiver.deviceName);
                }
                return ok("r");
            }
            case "AddAmbientCareReceiverEvent": {
                CareReceiver receiver = careReceivers.get(Integer.parseInt(form.get("CareReceiverId")));
                if (receiver == null) {
                    return "<r ts=\"0\" s=\"false\" em=\"No such care recipient\"/>";
                }
                int feeling = Integer.parseInt(form.getOrDefault("FeelingStatus", "0"));
                int steps = Integer.parseInt(form.getOrDefault("Steps", "-1"));
                int level = Integer.parseInt(form.getOrDefault("Level", "-1"));
                receiver.feeling = feeling > 0 ? feeling : receiver.feeling;
                receiver.steps = steps >= 0 ? steps : receiver.steps;
                receiver.battery = level >= 0 ? level : receiver.battery;
                receiver.reported = formatNow();
                return ok("r");
            }
            case "GetTasks":
                return "<tr ts=\"0\" s=\"true\">" + taskList() + "</tr>";
            case "SetTaskCompleted": {
                int feature = Integer.parseInt(form.get("Feature"));
                if (!tasks.containsKey(feature)) {
                    return "<stcr ts=\"0\" s=\"false\" f=\"" + feature + "\" em=\"No such task\"/>";
                }
                if (!tasksDone.contains(feature)) {
                    tasksDone.add(feature);
                }
                return "<stcr ts=\"0\" s=\"true\" f=\"" + feature + "\"/>";
            }
            case "TransitionSystemReminderState": {
                Object[] reminder = reminders.get(Long.parseLong(form.get("ReminderId")));
                if (reminder != null) {
                    // 1 dismiss and 2 postpone take the reminder off the card; 3 starts what it asks (it runs, then passes)
                    int desired = Integer.parseInt(form.get("DesiredState"));
                    if (desired == 3) {
                        reminder[4] = 3;
                        reminder[1] = "System test passed";
                        reminder[2] = "Every sensor answered.";
                        reminder[3] = "";
                    } else {
                        reminders.remove(Long.parseLong(form.get("ReminderId")));
                    }
                }
                return "<tsrsr ts=\"0\" s=\"true\">" + reminderList() + "</tsrsr>";
            }
            case "AcknowledgeTroubleBeeps":
                troubleBeepsAcknowledged = true;
                return ok("atbr");
            case "GetTroubleUrl":
                return "<gtur ts=\"0\" s=\"true\" url=\"" + page("Troubleshooting device " + form.get("DeviceId")) + "\"/>";
            case "GetDailySummary": {
                int daysBack = Integer.parseInt(form.getOrDefault("DaysBack", "0"));
                String json = "{\"clips\":[{\"url\":\"" + address + "/clip/day" + daysBack + "-1.mp4\"},{\"url\":\"" + address + "/clip/day" + daysBack + "-2.mp4\"}]}";
                return "<gdsr ts=\"0\" s=\"true\" dsjson=\"" + esc(json) + "\" gmv=\"true\" gmd=\"Add a camera to the garage to see more of your day.\" cod=\"true\" codmd=\"3\"/>";
            }
            case "GetCSContacts":
                return "<gcscr ts=\"0\" s=\"true\" min=\"1\" max=\"5\" maxp=\"3\" caedp=\"true\" crv=\"1,Family;2,Neighbor;3,Friend\" apnt=\"1,Mobile;2,Home;3,Work\""
                        + " spnt=\"1,Mobile;2,Home;3,Work\" secvc=\"false\" mincpl=\"4\" maxcpl=\"10\"><cl>" + String.join("", contacts) + "</cl></gcscr>";
            case "AddCSContact": {
                String contact = form.getOrDefault("ContactXml", "");
                if (attribute(contact, "fn").isBlank()) {
                    return "<acscr ts=\"0\" s=\"false\" em=\"A contact needs a first name.\"/>";
                }
                String id = String.valueOf(nextContactId++);
                contacts.add(contact(contact, id, contacts.size() + 1));
                return "<acscr ts=\"0\" s=\"true\" cid=\"" + id + "\"/>";
            }
            case "EditCSContact": {
                String contact = form.getOrDefault("ContactXml", "");
                int index = contactIndex(attribute(contact, "id"));
                if (index < 0) {
                    return "<ecscr ts=\"0\" s=\"false\" em=\"No such contact\"/>";
                }
                contacts.set(index, contact(contact, attribute(contact, "id"), index + 1));
                return ok("ecscr");
            }
            case "DeleteCSContact": {
                int index = contactIndex(form.get("ContactId"));
                if (index >= 0) {
                    contacts.remove(index);
                }
                contacts.replaceAll(contact -> contact.replaceFirst(" o=\"\\d+\"", " o=\"" + (contacts.indexOf(contact) + 1) + "\""));
                return ok("dcscr");
            }
            case "SetCSContactOrder": {
                // the ids in their new calling order (enhanced call verification contacts first)
                List<String> ordered = new ArrayList<>();
                for (String id : (form.getOrDefault("EcvContactIdOrderList", "") + "," + form.getOrDefault("ContactIdOrderList", "")).split(",")) {
                    int index = contactIndex(id.trim());
                    if (index >= 0) {
                        ordered.add(contacts.get(index).replaceFirst(" o=\"\\d+\"", " o=\"" + (ordered.size() + 1) + "\""));
                    }
                }
                if (ordered.size() != contacts.size()) {
                    return "<scscor ts=\"0\" s=\"false\" em=\"Every contact must be in the order\"/>";
                }
                contacts.clear();
                contacts.addAll(ordered);
                return ok("scscor");
            }
            case "GetCSLocationPhoneNumbers":
                return "<gcslpnr ts=\"0\" s=\"true\" lpn=\"" + esc(locationPhoneNumbers) + "\" rnpn=\"1\" mnpn=\"3\" cdpn=\"true\"/>";
            case "SetCSLocationPhoneNumber":
                locationPhoneNumbers = form.getOrDefault("LocationPhoneNumbers", "");
                return ok("r");
            case "GetCSVerbalPasscode":
                return "<gcsvpr ts=\"0\" s=\"true\" pc=\"" + esc(verbalPasscode) + "\" ins=\"Give this word when the central station calls.\" minl=\"4\" maxl=\"10\"/>";
            case "SetCSVerbalPasscode": {
                String passcode = form.getOrDefault("Passcode", "");
                if (passcode.length() < 4 || passcode.length() > 10) {
                    return "<r ts=\"0\" s=\"false\" em=\"The passcode must be 4 to 10 characters.\"/>";
                }
                verbalPasscode = passcode;
                return ok("r");
            }
            case "GetCSAccountTestModeOptions":
                return "<r ts=\"0\" s=\"true\" ot=\"" + onTest() + "\" otu=\"" + (onTest() ? onTestUntil : "") + "\"><odl><od v=\"1\"/><od v=\"4\"/><od v=\"24\"/></odl></r>";
            case "SetSystemOnTest":
                onTestUntil = Boolean.parseBoolean(form.get("PutOnTest"))
                        ? formatTime(System.currentTimeMillis() + Long.parseLong(form.getOrDefault("DurationHours", "1")) * 3_600_000L) : "";
                return "<r ts=\"0\" s=\"true\" otu=\"" + onTestUntil + "\"/>";
            case "GetBillingSummary":
                return billingSummary();
            case "GetTransactionHistory": {
                // group 0 payments, 1 bills; the page ends before EndDateUtc, so paging further back comes empty
                boolean bills = "1".equals(form.get("TransactionGroup"));
                String end = form.getOrDefault("EndDateUtc", formatNow());
                StringBuilder xml = new StringBuilder("<gthr ts=\"0\" s=\"true\"><tl>");
                for (int i = transactions.size() - 1; i >= 0; i--) {
                    Object[] transaction = transactions.get(i);
                    if ((transaction[1].equals(0)) == bills && ((String) transaction[4]).compareTo(end) < 0) {
                        xml.append("<ti tid=\"").append(transaction[0]).append("\" tt=\"").append(transaction[1]).append("\" td=\"").append(esc((String) transaction[2]))
                                .append("\" ta=\"").append(transaction[3]).append("\" cc=\"USD\" tdu=\"").append(transaction[4]).append("\" pa=\"false\">")
                                .append(transaction[1].equals(1) ? paymentMethod("pmi") : "").append("</ti>");
                    }
                }
                return xml.append("</tl></gthr>").toString();
            }
            case "SetAutoPay":
                if (paymentMethod.isEmpty()) {
                    return "<sapr ts=\"0\" s=\"false\" em=\"Add a payment method first.\"/>";
                }
                autoPay = Boolean.parseBoolean(form.get("AutoPayEnabled"));
                // turning automatic payments on accepts their terms
                autoPayTermsAccepted |= autoPay;
                return ok("sapr");
            case "AddEditPaymentMethodWithSetAutoPay":
                // the method is kept as the service would show it: its nickname and the number's last digits
                paymentMethod.clear();
                for (String key : new String[] {"PaymentMethodType", "Nickname", "NameOnPaymentMethod", "AchAccountType", "AchRoutingNumber",
                        "AchAccountNumber", "CreditCardNumber", "CreditCardExpMonth", "CreditCardExpYear", "CreditCardPostalCode"}) {
                    String value = form.getOrDefault(key, "");
                    paymentMethod.put(key, key.endsWith("Number") && value.length() > 4 ? value.substring(value.length() - 4) : value);
                }
                if (Boolean.parseBoolean(form.get("AutoPayEnrollmentChanged"))) {
                    autoPay = Boolean.parseBoolean(form.get("AutoPayEnabled"));
                }
                return "<aepmwsapr ts=\"0\" s=\"true\" aepms=\"true\" saps=\"true\"/>";
            case "GetTerms":
                return "<gtr ts=\"0\" s=\"true\" tac=\"Automatic payments are taken on the due date of each bill until you turn them off.\"/>";
            case "GetWebViewUrl":
                return "<gwvur ts=\"0\" s=\"true\" url=\"" + page(WEB_PAGES.getOrDefault(form.get("ID"), "Page " + form.get("ID"))) + "\"/>";
            default:
                return null;
        }
    }

    /** The web pages GetWebViewUrl asks for (WebViewItemEnum), by the name each is shown under. */
    static final Map<String, String> WEB_PAGES = Map.ofEntries(Map.entry("17", "Feature suggestions"), Map.entry("19", "My dealer"),
            Map.entry("20", "Add equipment"), Map.entry("24", "Shop"), Map.entry("28", "Refer a friend"), Map.entry("33", "Internet"),
            Map.entry("40", "Move"), Map.entry("51", "Users"), Map.entry("52", "Login information"), Map.entry("57", "Add device"),
            Map.entry("63", "Video rules"), Map.entry("66", "Rules"));

    /** The address of the page this service serves under that name. */
    String page(String name) {
        return address + "/page/" + name.replace(' ', '-') + ".html";
    }

    /** A page this service serves (the About page at its root): plain HTML naming what was asked; null for an action. */
    static String webPage(String action, Map<String, String> form) {
        if (!action.isEmpty() && !action.endsWith(".html")) {
            return null;
        }
        String name = action.isEmpty() ? "About" : action.substring(0, action.length() - 5).replace('-', ' ');
        return "<!DOCTYPE html><html><head><title>" + esc(name) + "</title></head><body><h1>" + esc(name) + "</h1>"
                + (form.containsKey("CustomerId") ? "<p>Account " + esc(form.get("CustomerId")) + "</p>" : "") + "</body></html>";
    }

    /** The login's care receiver data: the account's own receiver, its device registered (2) once a phone shares its data, else not yet (1). */
    String careReceiverLogin() {
        CareReceiver self = careReceivers.values().iterator().next();
        return "<acr rid=\"" + self.id + "\" acrr=\"" + (self.device.isEmpty() ? 1 : 2) + "\">" + sharing(self) + "</acr>";
    }

    /** What a care receiver shares, from which phone. */
    static String sharing(CareReceiver receiver) {
        return "<acp apd=\"" + esc(receiver.device) + "\" add=\"" + esc(receiver.deviceName) + "\" dsa=\"" + receiver.dataShare + "\" ga=\"" + receiver.gps
                + "\" sa=\"" + receiver.stepsShared + "\" gp=\"" + receiver.gps + "\" sp=\"" + receiver.stepsShared + "\"/>";
    }

    String careReceiverList() {
        return "<acrs>" + careReceivers.values().stream().map(this::careReceiver).collect(Collectors.joining()) + "</acrs>";
    }

    String careReceiver(CareReceiver receiver) {
        String when = receiver.reported.isEmpty() ? "" : receiver.reported;
        return "<acr cid=\"" + CUSTOMER_ID + "\" rid=\"" + receiver.id + "\" nn=\"" + esc(receiver.nickname) + "\" ue=\"" + esc(receiver.email)
                + "\" lad=\"" + (receiver.inviteStatus == 1 ? "Invited" : "Active " + when.replace('T', ' ')) + "\" ins=\"" + receiver.inviteStatus
                + "\" fls=\"" + receiver.feeling + "\" mas=\"" + receiver.steps + "\">" + sharing(receiver) + "<evts>"
                + (when.isEmpty() ? "" : "<evt sp=\"" + receiver.steps + "\" sdt=\"" + when + "\" lvl=\"" + receiver.battery + "\" bdt=\"" + when + "\" bst=\"1\" fvl=\""
                + receiver.feeling + "\" fdt=\"" + when + "\" lat=\"" + receiver.latitude + "\" lon=\"" + receiver.longitude + "\" ldt=\"" + when + "\"/>")
                + "</evts><gfis><fi fi=\"1\" fn=\"Home\" fs=\"1\" fpt=\"1\" fdt=\"" + when + "\"/></gfis></acr>";
    }

    String taskList() {
        StringBuilder xml = new StringBuilder("<tskl>");
        tasks.forEach((feature, task) -> xml.append("<tsk f=\"").append(feature).append("\" mh=\"").append(esc(task[0])).append("\" md=\"").append(esc(task[1]))
                .append("\" bl=\"").append(esc(task[2])).append("\" c=\"").append(tasksDone.contains(feature)).append("\"/>"));
        return xml.append("</tskl>").toString();
    }

    String reminderList() {
        StringBuilder xml = new StringBuilder("<sr>");
        reminders.forEach((id, reminder) -> xml.append("<sri cid=\"").append(CUSTOMER_ID).append("\" id=\"").append(id).append("\" rid=\"").append(id)
                .append("\" name=\"").append(esc((String) reminder[1])).append("\" rt=\"").append(reminder[0]).append("\" ht=\"").append(esc((String) reminder[1]))
                .append("\" bt=\"").append(esc((String) reminder[2])).append("\" btnt=\"").append(esc((String) reminder[3])).append("\" cs=\"").append(reminder[4])
                .append("\" pv=\"2\" iu=\"").append(address).append("/image/reminder").append(id).append(".png\" sstb=\"").append(!reminder[4].equals(3)).append("\"/>"));
        return xml.append("</sr>").toString();
    }

    String troubleList() {
        StringBuilder xml = new StringBuilder("<til>");
        troubles.forEach(trouble -> xml.append("<ti td=\"").append(esc((String) trouble[1])).append("\" tt=\"0\" ticpb=\"").append(!troubleBeepsAcknowledged)
                .append("\" id=\"").append(trouble[0]).append("\" act=\"true\" tc=\"").append(trouble[2]).append("\"/>"));
        return xml.append("</til>").toString();
    }

    /** The images this service serves (a reminder's picture): a solid PNG. */
    static byte[] image() throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new java.awt.Color(0x3F7FBF));
        graphics.fillRect(0, 0, 64, 64);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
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
