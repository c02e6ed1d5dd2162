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
import java.util.Random;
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
        if (SIGN_IN_ACTIONS.contains(action)) {
            return system(action, form);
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
            {}, // geo-services, energy, solar, wellness, cars, audio, intercom
            {}, // ambient care, central station, tasks, billing, web pages
            {1009, 1373}, // what the system starts: push notifications
    };

    /** The dashboard's cards (DashboardCardTypeEnum), by part of the app, each sent once: security 0, video 2, lights 3, thermostats 4, locks 7, garage doors 8, scenes 14. */
    static final int[][] CARDS = {
            {0, 14, 3, 7, 8, 4, 2},
            {}, // the drawer's items and the cards
            {}, // security, history, systems, app settings
            {}, // device screens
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
        String user = form.get("Username");
        if (!(LOGIN.equals(user) || NEW_USER.equals(user)) || !PASSWORD.equals(form.get("Password"))) {
            // login result 1: bad credentials (BaseLoginRequestListener)
            return "<lnr lr=\"1\" s=\"false\" em=\"The login or password is incorrect.\"/>";
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, true);
        boolean onboarding = onboarding(user);
        StringBuilder xml = new StringBuilder("<lnr lr=\"0\" s=\"true\" ts=\"0\" st=\"").append(token)
                .append("\" dcid=\"").append(CUSTOMER_ID).append("\" hala=\"true\"").append(onboarding ? " ms=\"3\"" : "").append('>');
        xml.append("<cli sswn=\"").append(whatsNew(user, form)).append("\">");
        if ("true".equals(form.get("IncludeDashboard"))) {
            xml.append(dashboard());
        }
        xml.append("</cli>").append(loginSystem(onboarding));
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
        for (String list : new String[] {"acl", "ail", "cal", "cehil", "CameraGroups", "dtlio", "docl", "gail", "icl",
                "iscil", "lius", "lvcs", "panicl", "ril", "bmxril", "rtsl", "sil", "spl", "sr", "swil", "til", "tskl", "wbl",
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

    /** The account that logs in for the first time: the login sends it to new user setup (UserEngagementState 3, ONBOARDING). */
    static final String NEW_USER = "newuser";
    /** The numbers the central station calls from, each with the name a phone shows for it (caller ID). */
    static final Map<String, String> CALLER_IDS = Map.of("+15550100", "Home security alarm center", "+15550101", "Home security service");
    final List<String> onboarded = new ArrayList<>();
    /** The app builds (ApplicationBuildNumber) each account has logged in with. */
    final Map<String, List<String>> buildsSeen = new HashMap<>();
    /** The login-as tokens the web page (loginas) gave, by the account they log in to. */
    final Map<String, String> loginAsTokens = new HashMap<>();

    /** Whether this login sends the account to new user setup: the new account's first login. */
    boolean onboarding(String user) {
        if (!NEW_USER.equals(user) || onboarded.contains(user)) {
            return false;
        }
        onboarded.add(user);
        return true;
    }

    /** What's new shows on the account's first login with this app build (ShouldShowWhatsNew). */
    boolean whatsNew(String user, Map<String, String> form) {
        List<String> builds = buildsSeen.computeIfAbsent(user, name -> new ArrayList<>());
        String build = form.getOrDefault("ApplicationBuildNumber", "");
        if (builds.contains(build)) {
            return false;
        }
        builds.add(build);
        return true;
    }

    /** What this part adds to a login reply: the caller ID numbers, and a new user's setup data. */
    String loginSystem(boolean onboarding) {
        StringBuilder xml = new StringBuilder("<cidml>");
        CALLER_IDS.forEach((number, name) -> xml.append("<cidm pn=\"").append(number).append("\" call=\"").append(esc(name))
                .append("\" cid=\"").append(CUSTOMER_ID).append("\"/>"));
        xml.append("</cidml>");
        if (onboarding) {
            xml.append("<nusd ipl=\"true\" ic=\"false\" sa=\"1 Main Street\" ssad=\"false\" minr=\"100\" defr=\"200\" maxr=\"1000\"/>");
        }
        return xml.toString();
    }

    /** This device's push settings: subscribed; paused bits 2 (send the token) while the service has no token of it. */
    String pushSettings(String root, Map<String, String> form) {
        return "<" + root + " ts=\"0\" s=\"true\" stpn=\"true\" pnp=\"false\" npb=\""
                + (pushTokens.containsKey(form.get("SessionToken")) ? 0 : 2) + "\"><nssl/></" + root + ">";
    }

    /** The screen (ACTIVITY_TO_LAUNCH) each customer page of an app link opens for this account. */
    static final Map<String, Integer> APP_LINK_PAGES = Map.of("EmberReports", 23, "ReferAFriend", 22);
    /** The push token of each device that gave one (UberUpdatePushDeviceToken), by the session that gave it. */
    final Map<String, String> pushTokens = new LinkedHashMap<>();

    /** The actions of this part that come before a session: a TV's code sign-in and a login-as link's login, and the web pages that give them. */
    static final List<String> SIGN_IN_ACTIONS = List.of("CodeBasedLoginInfo", "VerifyCodeBasedLogin", "SeamlessLoginNew", "tv",
            "loginas", "LoginAsLogin");
    /** A TV's sign-in codes (CodeBasedLoginInfo): when each expires, and the seamless login token it got once signed in. */
    final Map<String, Long> tvCodes = new HashMap<>();
    final Map<String, String> tvCodeTokens = new HashMap<>();
    /** The seamless login tokens given to signed-in TVs, by the account they log in to. */
    final Map<String, String> seamlessTokens = new HashMap<>();

    /** The reply to an action of this part, or null. */
    String system(String action, Map<String, String> form) {
        switch (action) {
            case "CodeBasedLoginInfo": {
                // a new code, valid for ten minutes, that the user signs in on the web page at vu (the stand-in's "tv")
                String code = String.format("%06d", new Random().nextInt(1_000_000));
                tvCodes.put(code, System.currentTimeMillis() + 600_000);
                System.out.println("TV code " + code + " for " + form.get("DeviceName"));
                return "<cblir ts=\"0\" s=\"true\" vc=\"" + code + "\" vu=\"/tv\" es=\"600\"/>";
            }
            case "tv": {
                // the web page: a user signs the TV's code in with their credentials
                Long expires = tvCodes.get(form.get("VerificationCode"));
                if (expires == null || expires < System.currentTimeMillis()) {
                    return "<tv s=\"false\" em=\"No such code\"/>";
                }
                if (!LOGIN.equals(form.get("Username")) || !PASSWORD.equals(form.get("Password"))) {
                    return "<tv s=\"false\" em=\"The login or password is incorrect.\"/>";
                }
                String seamless = UUID.randomUUID().toString();
                seamlessTokens.put(seamless, LOGIN);
                tvCodeTokens.put(form.get("VerificationCode"), seamless);
                return "<tv s=\"true\" em=\"The TV is signed in.\"/>";
            }
            case "VerifyCodeBasedLogin": {
                String verification = form.get("VerificationCode");
                Long expires = tvCodes.get(verification);
                if (expires == null || expires < System.currentTimeMillis()) {
                    return "<vcblr ts=\"0\" s=\"true\" ce=\"true\"/>";
                }
                String seamless = tvCodeTokens.remove(verification);
                if (seamless == null) {
                    return "<vcblr ts=\"0\" s=\"true\"/>";
                }
                tvCodes.remove(verification);
                return "<vcblr ts=\"0\" s=\"true\" slt=\"" + seamless + "\"/>";
            }
            case "loginas": {
                // the web page: a user (or the dealer for them) gets a link that logs the app in as that login
                if (!LOGIN.equals(form.get("Username")) || !PASSWORD.equals(form.get("Password"))) {
                    return "<loginas s=\"false\" em=\"The login or password is incorrect.\"/>";
                }
                String loginAs = UUID.randomUUID().toString();
                loginAsTokens.put(loginAs, LOGIN);
                return "<loginas s=\"true\" link=\"sectoradc://loginaslogin?token=" + loginAs + "\"/>";
            }
            case "LoginAsLogin": {
                String user = loginAsTokens.remove(form.get("LoginAsLoginToken"));
                if (user == null) {
                    return "<lalr lr=\"1\" s=\"false\" em=\"The login or password is incorrect.\"/>";
                }
                Map<String, String> login = new HashMap<>(form);
                login.put("Username", user);
                login.put("Password", PASSWORD);
                return login(login).replaceFirst("^<lnr", "<lalr").replaceFirst("</lnr>$", "</lalr>");
            }
            case "SeamlessLoginNew": {
                String user = seamlessTokens.get(form.get("SeamlessLoginToken"));
                if (user == null) {
                    return "<slnr lr=\"1\" s=\"false\" em=\"The login or password is incorrect.\"/>";
                }
                // the login of that account, under the seamless login's root element
                return login(Map.of("Username", user, "Password", PASSWORD)).replaceFirst("^<lnr", "<slnr").replaceFirst("</lnr>$", "</slnr>");
            }
            case "GetAppLinkActionRequest":
                Integer screen = APP_LINK_PAGES.get(form.get("CustomerPageUrlEnumValue"));
                return screen == null ? "<galar ts=\"0\" s=\"false\" em=\"No such page\"/>"
                        : "<galar ts=\"0\" s=\"true\" alac=\"" + screen + "\"/>";
            case "UberUpdatePushDeviceToken":
                pushTokens.put(form.get("SessionToken"), form.get("DevicePushToken"));
                System.out.println("push token of this device: " + form.get("DevicePushToken"));
                return pushSettings("uupdtr", form);
            case "GetPushNotificationSettings":
                return pushSettings("gpnsr", form);
            case "ReportPostActionFromPushPayload":
                // a push's button (ActionId) asked for its action in the background: done, and said so in a notification
                event(400, "Push action " + form.get("ActionId") + " carried out", 0, "");
                return "<rpafppr ts=\"0\" s=\"true\" t=\"Done\" m=\"" + esc("Action " + form.get("ActionId") + " carried out") + "\"/>";
            default:
                return null;
        }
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
