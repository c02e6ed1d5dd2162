// Stand-in for the home-security web service that the app talks to (a server that commands panels and devices,
// which is not rebuilt here): a small HTTP server on 127.0.0.1:8080 that answers the actions the app's requests post
// (the last part of the URL, BaseActionRequest) with the XML its parsers read, from a small system held in memory:
// one account, a security panel with two partitions, lights, locks, a garage door, a thermostat, a camera, scenes
// and a history. Commands change that state, and the next dashboard or poll shows it.
// Start: java stubs/standin/HomeSecurityService.java [port]   (accounts: demo / demo-pass; demo-2fa / demo-pass asks for a
// two-factor code, which it prints as it would send it)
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
    /** Each session token, true once it may act (a two-factor login's waits for its code); shared by the account's systems. */
    static final Map<String, Boolean> sessions = new HashMap<>();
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
        event(8, "Disarmed", 1, "House");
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
        if (token == null || !sessions.containsKey(token) || !sessions.get(token) && !action.contains("TwoFactor")) {
            return "<" + root + " ts=\"1\" s=\"false\"/>";
        }
        if (customerId != CABIN_ID && String.valueOf(CABIN_ID).equals(form.get("CustomerId"))) {
            return cabin().answer(action, form);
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
                    armingOptions.put(id, form.getOrDefault("ArmingOptions", ""));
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
            {78, 1009, 1371, 1373, 1404, 1405}, // security, history, systems, app settings
            {}, // device screens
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
        if (!(LOGIN.equals(user) || TWO_FACTOR_LOGIN.equals(user)) || !PASSWORD.equals(form.get("Password"))) {
            // login result 1: bad credentials (BaseLoginRequestListener)
            return "<lnr lr=\"1\" s=\"false\" em=\"The login or password is incorrect.\"/>";
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, !TWO_FACTOR_LOGIN.equals(user));
        StringBuilder xml = new StringBuilder("<lnr lr=\"0\" s=\"true\" ts=\"0\" st=\"").append(token)
                .append("\" dcid=\"").append(CUSTOMER_ID).append("\" hala=\"true\"").append(twoFactorChallenge(token)).append(">");
        xml.append("<cli sswn=\"false\">");
        if ("true".equals(form.get("IncludeDashboard")) && sessions.get(token)) {
            xml.append(dashboard());
        }
        xml.append("</cli>");
        xml.append("<cpl>").append(customerPermissions("cp")).append(cabin().customerPermissions("cp"));
        return xml.append("</cpl></lnr>").toString();
    }

    /** The dashboard: its cards, then each device list. */
    String dashboard() {
        StringBuilder xml = new StringBuilder("<gdr ts=\"0\" s=\"true\" pt=\"1\" rtan=\"0\" du=\"0\" uoi=\"0\" emi=\"0\">");
        xml.append(cardSettings());
        xml.append(panicList()).append(cancelableAlarm());
        xml.append("<asil>");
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
                "iscil", "lius", "lvcs", "ril", "bmxril", "rtsl", "sil", "spl", "sr", "swil", "til", "tskl", "wbl",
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
        return "<asi id=\"" + p.id + "\" cid=\"" + customerId + "\" n=\"" + esc(p.name) + "\" as=\"" + p.state + "\"" + ARMING_OPTIONS + ">" + partitionAlarms(p) + "</asi>";
    }

    String lock(Device l) {
        return "<loi did=\"" + l.id + "\" cid=\"" + customerId + "\" ln=\"" + esc(l.name) + "\" ls=\"" + l.state + "\" srl=\"true\" ise=\"true\"/>";
    }

    String garageDoor(Device g) {
        return "<gdi did=\"" + g.id + "\" cid=\"" + customerId + "\" dn=\"" + esc(g.name) + "\" gds=\"" + g.state + "\" src=\"true\"/>";
    }

    String thermostat(Device t) {
        StringBuilder xml = new StringBuilder("<ti did=\"").append(t.id).append("\" cid=\"").append(customerId).append("\" tn=\"").append(esc(t.name))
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
            if (state == 1) {
                alarms.remove(partition);
            }
            event(new int[] {0, 8, 9, 10, 113}[state], (state == 1 ? "Disarmed" : state == 2 ? "Armed Stay" : state == 3 ? "Armed Away" : "Armed Night")
                    + optionNames(armingOptions.remove(partition)), p.id, p.name);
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

    /**
     * The arming options (ArmingOptionEnum: 0 bypass, 1 no entry delay, 2 silent) each partition takes with arm stay (2)
     * and arm away (3), the combinations it refuses (no entry delay with silent arming), and its bypassable states.
     */
    static final String ARMING_OPTIONS = " vao=\"2:0;1;2|3:0;1;2\" iao=\"2:1+2|3:1+2\" abl=\"1:0|2:0|3:0\"";
    static final String[] OPTION_NAMES = {"bypass", "no entry delay", "silent"};
    /** The options posted with the last arming command of each partition (ArmingOptions, "0;2"). */
    final Map<Integer, String> armingOptions = new HashMap<>();

    /** The options an arming command was sent with, as its history event tells them: " (bypass, silent)". */
    static String optionNames(String options) {
        StringJoiner names = new StringJoiner(", ", " (", ")").setEmptyValue("");
        ids(options).forEach(option -> names.add(option < OPTION_NAMES.length ? OPTION_NAMES[option] : String.valueOf(option)));
        return names.toString();
    }

    /** The reply to an action of this part, or null. */
    String security(String action, Map<String, String> form) {
        switch (action) {
            case "StartPanic":
                return startPanic(Integer.parseInt(form.get("PartitionId")), Integer.parseInt(form.get("PanicTypeId")));
            case "GetCancelVerifyAlarm":
                return "<gcvar ts=\"0\" s=\"true\">" + cancelableAlarm() + "</gcvar>";
            case "CancelVerifyAlarm":
                return cancelVerifyAlarm(Long.parseLong(form.get("EventId")), Boolean.parseBoolean(form.get("IsVerify")));
            case "GetEventHistory":
                return eventHistory(form);
            case "GetDeviceList":
                return deviceList();
            case "GetDashboardCardSettings":
                return "<gdcsr ts=\"0\" s=\"true\">" + cardSettings() + "</gdcsr>";
            case "SetDashboardCardSettings":
                return setCardSettings(form.get("DashboardCardPreferencesXml"));
            case "GetPushNotificationSettings":
                return "<gpnsr ts=\"0\" s=\"true\" nu=\"true\" stpn=\"true\">" + notificationSubscriptions() + "</gpnsr>";
            case "SubscribeToNotifications":
                subscribe(form.get("NotificationSubscriptionsList"), true);
                subscribe(form.get("NotificationUnsubscriptionsList"), false);
                return "<stnr ts=\"0\" s=\"true\" nu=\"true\">" + notificationSubscriptions() + "</stnr>";
            case "GetCustomerPermissions":
                return "<gcpr ts=\"0\" s=\"true\">" + customerPermissions("cpi") + "</gcpr>";
            case "SubmitTwoFactorChallengeCode":
                return submitTwoFactorCode(form.get("SessionToken"), form.get("ChallengeCode"));
            case "SendTwoFactorCode":
                twoFactorChallenge(form.get("SessionToken"));
                return "<stfcr ts=\"0\" s=\"true\" tfs=\"1\" m=\"A new code was sent.\"/>";
            default:
                return null;
        }
    }

    // Two-factor login and the account's systems

    /** The account whose login asks for a code, which the stand-in prints as it would send it. */
    static final String TWO_FACTOR_LOGIN = "demo-2fa";
    /** The account's second system, a cabin, whose requests name its customer id. */
    static final int CABIN_ID = 1002;

    int customerId = CUSTOMER_ID;
    String unitDescription = "Home";
    HomeSecurityService cabin;
    /** The code each waiting two-factor session must send. */
    static final Map<String, String> twoFactorCodes = new HashMap<>();

    /** Makes a session that waits for its code a new code; the login's attributes that ask for it (or none). */
    String twoFactorChallenge(String token) {
        if (sessions.getOrDefault(token, true)) {
            return "";
        }
        String code = String.format("%06d", new java.util.Random().nextInt(1_000_000));
        twoFactorCodes.put(token, code);
        System.out.println("two-factor code sent: " + code);
        return " ccr=\"true\" tfait=\"Enter the code we sent to your phone.\" crntc=\"true\"";
    }

    /** The right code lets the session act (tfs 0); a wrong one is refused and asked again (tfs 1). */
    String submitTwoFactorCode(String token, String code) {
        if (code != null && code.equals(twoFactorCodes.get(token))) {
            twoFactorCodes.remove(token);
            sessions.put(token, true);
            return "<stfccr ts=\"0\" s=\"true\" tfs=\"0\"/>";
        }
        return "<stfccr ts=\"0\" s=\"true\" tfs=\"1\" m=\"The code is incorrect.\"/>";
    }

    /** The cabin: one partition and a lock, its own history. */
    HomeSecurityService cabin() {
        if (customerId == CABIN_ID) {
            return this;
        }
        if (cabin == null) {
            cabin = new HomeSecurityService();
            cabin.customerId = CABIN_ID;
            cabin.unitDescription = "Cabin";
            Arrays.asList(cabin.partitions, cabin.lights, cabin.locks, cabin.garageDoors, cabin.thermostats, cabin.cameras).forEach(Map::clear);
            cabin.scenes.clear();
            cabin.history.clear();
            cabin.partitions.put(1, new Device(1, "Cabin", 1));
            cabin.locks.put(21, new Device(21, "Cabin door", 2));
            cabin.event(8, "Disarmed", 1, "Cabin");
        }
        return cabin;
    }

    /** The system's permissions as the login's cp and GetCustomerPermissions' cpi carry them. */
    String customerPermissions(String element) {
        StringBuilder xml = new StringBuilder("<").append(element).append(" cid=\"").append(customerId).append("\" ud=\"").append(unitDescription)
                .append("\" zitz=\"UTC\" plb=\"true\"><pl>");
        Arrays.stream(PERMISSIONS).flatMapToInt(Arrays::stream).distinct()
                .forEach(permission -> xml.append("<pi pid=\"").append(permission).append("\" pv=\"2\"/>"));
        return xml.append("</pl></").append(element).append('>').toString();
    }

    // Push notification subscriptions

    /** The notifications the customer can subscribe to (name, what it tells), by id, and whether this phone gets each. */
    static final String[][] NOTIFICATIONS = {{"Alarms", "When an alarm goes off"}, {"Arming", "When the system is armed or disarmed"},
            {"Doors", "When a lock is locked or unlocked"}};
    final Map<Long, Boolean> subscribed = new LinkedHashMap<>(Map.of(1L, true, 2L, true, 3L, false));

    String notificationSubscriptions() {
        StringBuilder xml = new StringBuilder("<nssl>");
        for (int i = 0; i < NOTIFICATIONS.length; i++) {
            xml.append("<ns n=\"").append(NOTIFICATIONS[i][0]).append("\" d=\"").append(NOTIFICATIONS[i][1]).append("\" nt=\"1\" ni=\"").append(i + 1)
                    .append("\" eu=\"\" nst=\"4\" s=\"").append(subscribed.get(i + 1L)).append("\" nr=\"1\" cbp=\"true\"/>");
        }
        return xml.append("</nssl>").toString();
    }

    /** Subscribes this phone to the notifications the posted list names (nsi: ni), or unsubscribes it. */
    void subscribe(String list, boolean subscribe) {
        Matcher notification = Pattern.compile("<nsi [^>]*ni=\"(\\d+)\"").matcher(list == null ? "" : list);
        while (notification.find()) {
            subscribed.computeIfPresent(Long.parseLong(notification.group(1)), (id, was) -> subscribe);
        }
    }

    // Panic buttons and alarms

    /** The panic buttons (PanicTypeEnum: 0 police, 1 fire, 2 medical), each its own panic class. */
    static final String[] PANICS = {"Police", "Fire", "Medical"};

    /** An alarm that the customer can cancel or verify until its buttons hide. */
    static class Alarm {
        long eventId;
        int partition;
        String description;
        Date buttonsHide, cardHide;
        boolean sentToCentralStation, verified;
        String message = "";
    }

    /** The alarm of each partition in alarm, until it is disarmed. */
    final Map<Integer, Alarm> alarms = new LinkedHashMap<>();

    String panicList() {
        StringBuilder xml = new StringBuilder("<panicl>");
        for (int type = 0; type < PANICS.length; type++) {
            xml.append("<pi pcid=\"").append(type + 1).append("\" pd=\"").append(PANICS[type]).append("\" pt=\"").append(type).append("\"/>");
        }
        return xml.append("</panicl>").toString();
    }

    /** A panic sets off an alarm on its partition: the history tells it, the dashboard offers to cancel or verify it. */
    String startPanic(int partition, int type) {
        Device p = partitions.get(partition);
        if (p == null || type < 0 || type >= PANICS.length) {
            return "<spr ts=\"0\" s=\"false\" em=\"No such partition or panic\"/>";
        }
        Alarm alarm = new Alarm();
        alarm.partition = partition;
        alarm.description = PANICS[type] + " panic";
        event(1, alarm.description, p.id, p.name);
        alarm.eventId = nextEventId - 1;
        long now = System.currentTimeMillis();
        alarm.buttonsHide = new Date(now + 5 * 60_000);
        alarm.cardHide = new Date(now + 60 * 60_000);
        alarms.put(partition, alarm);
        return ok("spr");
    }

    /** The alarm with the latest event, as CancelableAlarmParser reads it, or nothing. */
    String cancelableAlarm() {
        Alarm alarm = alarms.values().stream().reduce((first, second) -> second).orElse(null);
        if (alarm == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Device p = partitions.get(alarm.partition);
        return "<cai eid=\"" + alarm.eventId + "\" cid=\"" + customerId + "\" lm=\"" + esc(alarm.description + " at " + p.name + ". " + alarm.message)
                + "\" sm=\"" + esc(alarm.message) + "\" chd=\"" + format.format(alarm.cardHide) + "\" bhd=\"" + format.format(alarm.buttonsHide)
                + "\" cs=\"" + alarm.sentToCentralStation + "\" iv=\"" + alarm.verified + "\"><adl><ad id=\"" + p.id + "\" n=\"" + esc(p.name) + "\"/></adl></cai>";
    }

    /** A partition in alarm lists its alarm (ArmingStateItemListParser reads the inner ail). */
    String partitionAlarms(Device p) {
        Alarm alarm = alarms.get(p.id);
        return alarm == null ? "" : "<ail><ai ad=\"" + esc(alarm.description) + "\"/></ail>";
    }

    /** The customer tells the central station the alarm was false (cancel) or real (verify); the next poll reports it done. */
    String cancelVerifyAlarm(long eventId, boolean verify) {
        Alarm alarm = alarms.values().stream().filter(a -> a.eventId == eventId).findFirst().orElse(null);
        if (alarm == null) {
            return "<cvar ts=\"0\" s=\"false\" em=\"This alarm can no longer be cancelled or verified\"/>";
        }
        alarm.sentToCentralStation = true;
        alarm.verified = verify;
        alarm.buttonsHide = new Date();
        alarm.message = verify ? "The alarm was verified: help is on the way." : "The alarm was cancelled as a false alarm.";
        Device p = partitions.get(alarm.partition);
        event(verify ? 55 : 56, verify ? "Alarm verified" : "Alarm cancelled", p.id, p.name);
        completed("ccCancelVerifyAlarm", cancelableAlarm());
        return ok("cvar");
    }

    // History

    /** The event types each history filter (EventFilterType) shows: 1 alarms, 2 arming and disarming, 3 device activity. */
    static final Map<Integer, List<Integer>> EVENT_FILTERS = Map.of(
            1, List.of(1, 55, 56),
            2, List.of(8, 9, 10, 113),
            3, List.of(68, 69, 90, 91, 130));

    /** The newest events first, those of the filter's type between its dates, as many as asked. */
    String eventHistory(Map<String, String> form) {
        int filter = Integer.parseInt(form.getOrDefault("EventFilterType", "0"));
        int count = Integer.parseInt(form.getOrDefault("NumberOfEvents", "25"));
        String start = form.getOrDefault("StartDate", ""), end = form.getOrDefault("EndDate", "");
        StringBuilder xml = new StringBuilder("<ehr ts=\"0\" s=\"true\"><ehis>");
        for (int i = history.size() - 1; i >= 0 && count > 0; i--) {
            String[] e = history.get(i);
            if ((filter == 0 || EVENT_FILTERS.getOrDefault(filter, List.of()).contains(Integer.parseInt(e[2])))
                    && (start.isEmpty() || e[1].compareTo(start) >= 0) && (end.isEmpty() || e[1].compareTo(end) < 0)) {
                xml.append("<ehi ei=\"").append(e[0]).append("\" eda=\"").append(e[1]).append("\" etid=\"").append(e[2])
                        .append("\" ed=\"").append(esc(e[3])).append("\" did=\"").append(e[4]).append("\" dd=\"").append(esc(e[5]))
                        .append("\" es=\"S\" ec=\"\" dt=\"0\"/>");
                count--;
            }
        }
        return xml.append("</ehis></ehr>").toString();
    }

    /** Every device of the system with its partition (DeviceListResponseParser), as the history's rows look them up. */
    String deviceList() {
        StringBuilder xml = new StringBuilder("<dlr ts=\"0\" s=\"true\" pt=\"1\" ud=\"" + unitDescription + "\" zitz=\"UTC\"><dl>");
        Map<Integer, Map<Integer, Device>> byType = new LinkedHashMap<>();
        byType.put(1, partitions);
        byType.put(2, locks);
        byType.put(3, garageDoors);
        byType.put(4, lights);
        byType.put(5, thermostats);
        byType.forEach((type, devices) -> devices.values().forEach(d -> xml.append("<di did=\"").append(d.id).append("\" dd=\"")
                .append(esc(d.name)).append("\" dp=\"1\" dt=\"").append(type).append("\"/>")));
        return xml.append("</dl></dlr>").toString();
    }

    // The dashboard's card settings

    /** The cards in the order the customer saved, each shown or not; the system's cards not saved yet follow, shown. */
    final Map<Integer, Boolean> cardSettings = new LinkedHashMap<>();

    String cardSettings() {
        StringBuilder xml = new StringBuilder("<dclio>");
        Map<Integer, Boolean> cards = new LinkedHashMap<>(cardSettings);
        Arrays.stream(CARDS).flatMapToInt(Arrays::stream).distinct().forEach(card -> cards.putIfAbsent(card, true));
        cards.forEach((card, shown) -> xml.append("<dcli dct=\"").append(card).append("\" s=\"").append(shown).append("\" iue=\"true\"/>"));
        return xml.append("</dclio>").toString();
    }

    /** Keeps the order and choice of the system's cards that the posted settings name (ndcp: dct, s). */
    String setCardSettings(String settings) {
        List<Integer> systemCards = Arrays.stream(CARDS).flatMapToInt(Arrays::stream).boxed().collect(Collectors.toList());
        cardSettings.clear();
        Matcher card = Pattern.compile("<ndcp s=\"(\\w+)\" iue=\"\\w+\" dct=\"(\\d+)\"").matcher(settings == null ? "" : settings);
        while (card.find()) {
            if (systemCards.contains(Integer.parseInt(card.group(2)))) {
                cardSettings.put(Integer.parseInt(card.group(2)), Boolean.parseBoolean(card.group(1)));
            }
        }
        return "<sdcsr ts=\"0\" s=\"true\">" + cardSettings() + "</sdcsr>";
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
