// Stand-in for the home-security web service that the app talks to (a server that commands panels and devices,
// which is not rebuilt here): a small HTTP server on 127.0.0.1:8080 that answers the actions the app's requests post
// (the last part of the URL, BaseActionRequest) with the XML its parsers read, from a small system held in memory:
// one account, a security panel with two partitions and their sensors, lights, locks, a garage door, thermostats, a camera, scenes,
// a history, and switches, gates, shades, water valves and sensors, irrigation and remote temperature sensors.
// Commands change that state, and the next dashboard or poll shows it. Under /sdm/v1 it also stands in for Google's
// Smart Device Management API, which the app uses for its Google camera (see that section).
// Start: java stubs/standin/HomeSecurityService.java [port]   (accounts: demo / demo-pass; demo-2fa / demo-pass asks for a
// two-factor code, which it prints as it would send it; newuser and newphone, password demo-pass, go to new user setup
// and to the app settings migration)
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
import java.net.URLEncoder;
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
import java.util.Random;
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
    /** Security sensors (states: 2 closed, 3 open), each in a partition, and whether it is bypassed. */
    final Map<Integer, Sensor> sensors = new LinkedHashMap<>();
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
        /** a pan/tilt camera: the preset or point it was last turned to */
        String aim;
        /** thermostats: mode (0 off, 1 heat, 2 cool, 3 auto), heat and cool set points, temperature */
        double heat = 20, cool = 24, temperature = 21.5;

        Device(int id, String name, int state) {
            this.id = id;
            this.name = name;
            this.state = state;
        }
    }

    static class Sensor extends Device {
        /** its partition, its device type (1 contact, 2 motion) */
        final int partition, type;
        boolean bypassed;

        Sensor(int id, String name, int state, int partition, int type) {
            super(id, name, state);
            this.partition = partition;
            this.type = type;
        }
    }

    /** A scene sets each partition, lock and light it names to a state. */
    static class Scene {
        final long id;
        final String name;
        final Map<Integer, Integer> partitionStates = new HashMap<>(), lockStates = new HashMap<>(), lightStates = new HashMap<>();
        /** Its icon and the icon's colours (light and dark theme), among those the app offers. */
        String image = "adc-scenes-default-icon", color = "#1976d2", darkColor = "#4ba8ff";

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
        sensors.put(131, new Sensor(131, "Entry door", 2, 1, 1));
        sensors.put(132, new Sensor(132, "Kitchen window", 3, 1, 1));
        sensors.put(133, new Sensor(133, "Garage side door", 2, 2, 1));
        cameras.put(51, new Device(51, "Driveway", 0));
        cameras.put(52, new Device(52, "Backyard", 0));
        cameras.put(FRAME_CAMERA_ID, new Device(FRAME_CAMERA_ID, "Garden", 0));
        Scene away = new Scene(61, "Away");
        away.image = "adc-scenes-away";
        away.partitionStates.put(1, 3);
        away.lockStates.put(21, 2);
        away.lockStates.put(22, 2);
        away.lightStates.put(11, 0);
        scenes.put(away.id, away);
        Scene home = new Scene(62, "Home");
        home.image = "adc-scenes-home";
        home.partitionStates.put(1, 1);
        home.lightStates.put(11, 100);
        scenes.put(home.id, home);
        event(8, "Disarmed", 1, "House");
        servicesState();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HomeSecurityService service = new HomeSecurityService();
        service.address = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", service::handle);
        server.createContext(SDM_PATH + "/", service::sdm);
        server.createContext(RELAY_PATH, service::relay);
        // a relayed stream lasts as long as its viewer watches, so each exchange has a thread of its own
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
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
        byte[] body = picture != null ? picture : reply.startsWith(BYTES) ? java.util.Base64.getDecoder().decode(reply.substring(BYTES.length()))
                : withBytes(action, reply);
        send(exchange, 200, picture != null ? "image/png"
                : reply.startsWith("<!DOCTYPE html>") ? "text/html; charset=utf-8" : "text/xml; charset=utf-8", body);
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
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
        // the pages, clips and images this service serves (under their own names) need no session
        if (action.isEmpty() || action.contains(".")) {
            String page = webPage(action, form);
            return page != null ? page : "";
        }
        if (SIGN_IN_ACTIONS.contains(action)) {
            return system(action, form);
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
                return "<gsslr ts=\"0\" s=\"true\"><asil>" + all(partitions, this::partition) + "</asil>" + sensorList() + troubleList() + "</gsslr>";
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
            // the drawer's items and the cards: every permission their checkers read
            {5, 8, 16, 32, 33, 43, 45, 87, 1009, 1121, 1125, 1139, 1150, 1162, 1165, 1230, 1245, 1254, 1255, 1256, 1258, 1259,
                    1309, 1319, 1326, 1329, 1335, 1337, 1342, 1344, 1345, 1347, 1349, 1356, 1360, 1361, 1362, 1364, 1365, 1369,
                    1370, 1371, 1374, 1395, 1396, 1401, 1450, 1451, 1471, 1472, 2070, 2077, 2084, 2282, 2381, 6001, 6002, 6003,
                    6011, 6014, 6015, 6016, 6017, 6020},
            {78, 1009, 1010, 1371, 1373, 1404, 1405, 1511}, // security, history, systems, app settings
            {1245, 1308, 1309, 1313, 1349, 6011, 6020}, // device screens
            {1126, 1127, 1131, 1149, 1150, 1154, 1310, 1335, 1337, 1385, 1413, 6005}, // video, image sensors, access control
            {1162, 1168, 1165, 1230, 33, 1342, 1354, 1361, 1451}, // geo-services, energy, solar, wellness, cars (1354: a trip's places on its map), audio, intercom
            {1471, 1472, 1253, 1254, 1255, 1256, 1258, 1259, 2084, 1395, 1377, 1378, 1442, 6003, 6014, 6001, 6002, 1362, 1347, 1356, 1360, 87,
                    1329, 2381, 1489}, // ambient care, central station (1489: save its contact), community watch, daily summary, trouble beeps, billing, web pages
            {1009, 1373, 1425, 2255}, // what the system starts: push notifications, the seasonal overlay, new user setup after a migration's Set up as new
            {6013, 6018}, // the account's pages: change password, two-step verification
    };

    /** The dashboard's cards (DashboardCardTypeEnum), by part of the app, each sent once: security 0, video 2, lights 3, thermostats 4, locks 7, garage doors 8, scenes 14. */
    static final int[][] CARDS = {
            {0, 14, 3, 7, 8, 4, 2},
            // the drawer's items and the cards: every card type DashboardFragment builds
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 11, 12, 14, 17, 18, 19, 20, 21, 23, 24, 26, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41},
            {}, // security, history, systems, app settings
            {38, 40, 31, 32, 19, 26}, // device screens: switches, gates, shades, water, irrigation, temperature sensors
            {18, 1, 23}, // video, image sensors, access control
            {6, 35, 12, 21, 24, 41}, // energy, solar, wellness, cars, audio, intercom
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
        String user = form.get("Username");
        if (!account(user) || !PASSWORD.equals(form.get("Password"))) {
            // login result 1: bad credentials (BaseLoginRequestListener)
            return "<lnr lr=\"1\" s=\"false\" em=\"The login or password is incorrect.\"/>";
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, !TWO_FACTOR_LOGIN.equals(user));
        boolean onboarding = onboarding(user);
        int migration = migration(user, token, form);
        StringBuilder xml = new StringBuilder("<lnr lr=\"0\" s=\"true\" ts=\"0\" st=\"").append(token)
                .append("\" dcid=\"").append(CUSTOMER_ID).append("\" hala=\"true\"").append(twoFactorChallenge(token)).append(rememberMe(user, form))
                .append(onboarding ? " ms=\"3\"" : migration > 0 ? " ms=\"" + migration + "\"" : "").append('>');
        xml.append("<cli sswn=\"").append(whatsNew(user, form)).append("\">");
        if ("true".equals(form.get("IncludeDashboard")) && sessions.get(token)) {
            xml.append(dashboard());
        }
        xml.append("</cli>").append(loginSystem(onboarding || migration == 2)).append(pushGeoPhones(user)).append(careReceiverLogin());
        xml.append("<cpl>").append(customerPermissions("cp")).append(cabin().customerPermissions("cp"));
        return xml.append("</cpl></lnr>").toString();
    }

    /** The login of that account (its password taken as given), under the root element of another login's reply. */
    String loginOf(String user, Map<String, String> form, String root) {
        Map<String, String> login = new HashMap<>(form);
        login.put("Username", user);
        login.put("Password", PASSWORD);
        return login(login).replaceFirst("^<lnr", "<" + root).replaceFirst("</lnr>$", "</" + root + ">");
    }

    /** Whether the service has an account of that login. */
    boolean account(String user) {
        return LOGIN.equals(user) || TWO_FACTOR_LOGIN.equals(user) || NEW_USER.equals(user) || pushGeoPhones.containsKey(user);
    }

    /** A login that asks to be remembered gets a seamless login token (slt), which later logs the same user in. */
    String rememberMe(String user, Map<String, String> form) {
        if (!"true".equals(form.get("RememberMe"))) {
            return "";
        }
        String seamless = UUID.randomUUID().toString();
        seamlessTokens.put(seamless, user);
        return " slt=\"" + seamless + "\"";
    }

    /** The dashboard: its cards, then each device list. */
    String dashboard() {
        // uoi, emi: the upsell offer and the event message the dashboard shows, -1 for none
        StringBuilder xml = new StringBuilder("<gdr ts=\"0\" s=\"true\" pt=\"1\" rtan=\"0\" du=\"0\" uoi=\"-1\" emi=\"-1\" cus=\"" + esc(contactUs()) + "\" sstbr=\"" + !troubleBeepsAcknowledged + "\" dsal=\"" + Math.min(2, history.size() / 3) + "\" srtsmac=\"" + sensorsCard() + "\">");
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
        xml.append("</tl><cl>").append(all(cameras, this::camera)).append("</cl><docl>").append(all(doorbells, this::camera).replace("<cli ", "<docli ").replace("</cli>", "</docli>")).append("</docl>")
                .append(cameraGroups()).append("<iscil>").append(all(imageSensors, this::imageSensor)).append("</iscil><lius>")
                .append(pictures.values().stream().filter(picture -> picture.uploaded && !picture.deleted).sorted((a, b) -> Long.compare(b.time, a.time))
                        .map(picture -> picture(picture, "liu")).collect(Collectors.joining()))
                .append("</lius><ril>").append(all(readers, this::doorReader)).append("</ril><actns>");
        for (Scene s : scenes.values()) {
            xml.append("<actnset aid=\"").append(s.id).append("\" aname=\"").append(esc(s.name)).append("\" atype=\"0\" ie=\"true\" in=\"").append(s.image)
                    .append("\" ic=\"").append(s.color).append("\" dmic=\"").append(s.darkColor).append("\">")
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
        for (String list : new String[] {"ail", "cehil", "dtlio", "lvcs", "spl"}) {
            xml.append('<').append(list).append("/>");
        }
        xml.append(sensorList()).append(servicesLists()).append(devicesDashboard());
        xml.append(troubleList()).append(taskList()).append(reminderList()).append(careReceiverList());
        return xml.append("</gdr>").toString();
    }

    /** The Contact us card's words: the service's own number, one of those the central station calls from. */
    static String contactUs() {
        return "Questions about your system? Call " + CALLER_IDS.get(SERVICE_NUMBER) + " at " + SERVICE_NUMBER + ".";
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

    /**
     * A poll reports the commands carried out since the last one, each list with its devices as they are now, and a buzzed
     * reader that locked again: while one is open the service has a command pending, and a poll with nothing else waits for it.
     */
    synchronized String poll() {
        long relock = relockTimes.values().stream().min(Long::compare).orElse(0L);
        if (completed.isEmpty() && relock > System.currentTimeMillis()) {
            try {
                wait(relock - System.currentTimeMillis());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        for (int id : new ArrayList<>(relockTimes.keySet())) {
            if (relockTimes.get(id) <= System.currentTimeMillis()) {
                relockTimes.remove(id);
                completed("ccReader", doorReader(readers.get(id)));
            }
        }
        StringBuilder xml = new StringBuilder("<upr ts=\"0\" s=\"true\" hpc=\"" + !relockTimes.isEmpty() + "\">");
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

    /**
     * The arming options (ArmingOptionEnum: 0 bypass, 1 no entry delay, 2 silent) each partition takes with disarm (1, none),
     * arm stay (2) and arm away (3), in the order of a scene's buttons, the combinations it refuses (no entry delay with
     * silent arming), and the states in which its sensors may be bypassed (disarmed).
     */
    static final String ARMING_OPTIONS = " vao=\"1|2:0;1;2|3:0;1;2\" iao=\"2:1+2|3:1+2\" abl=\"1:1|2:0|3:0\"";
    static final String[] OPTION_NAMES = {"bypass", "no entry delay", "silent"};
    /** The options posted with the last arming command of each partition (ArmingOptions, "0;2"). */
    final Map<Integer, String> armingOptions = new HashMap<>();

    /** The options an arming command was sent with, as its history event tells them: " (bypass, silent)". */
    static String optionNames(String options) {
        StringJoiner names = new StringJoiner(", ", " (", ")").setEmptyValue("");
        ids(options).forEach(option -> names.add(option < OPTION_NAMES.length ? OPTION_NAMES[option] : String.valueOf(option)));
        return names.toString();
    }

    /** The security sensors as the security list and the dashboard give them (ocbs: open/closed sensors that may be bypassed). */
    String sensorList() {
        return "<ocbsl>" + sensors.values().stream().map(this::sensor).collect(Collectors.joining()) + "</ocbsl>";
    }

    String sensor(Sensor s) {
        return "<ocbs did=\"" + s.id + "\" cid=\"" + customerId + "\" dn=\"" + esc(s.name) + "\" dt=\"" + s.type + "\" ds=\"" + s.state
                + "\" pdid=\"" + s.partition + "\" pdst=\"" + (s.state == 3 ? "Open" : "Closed") + "\" sdst=\"Bypassed\" ib=\"" + s.bypassed
                + "\" sb=\"true\" iss=\"true\" ocsam=\"true\"/>";
    }

    /** Bypasses (or restores) the sensors listed; the next poll reports each. */
    void bypass(String list, boolean bypassed) {
        for (int id : ids(list)) {
            Sensor s = sensors.get(id);
            if (s != null) {
                s.bypassed = bypassed;
                completed("ccBypassSensor", sensor(s));
            }
        }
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
                // the image sensors' pictures (event filters 10 and 12) come from the video part
                return form.getOrDefault("EventFilterType", "").matches("10|12") ? null : eventHistory(form);
            case "GetDeviceList":
                return deviceList();
            case "BypassSensors":
                bypass(form.get("SensorsToBypassList"), true);
                bypass(form.get("SensorsToUnbypassList"), false);
                return ok("bsr");
            case "GetDashboardCardSettings":
                return "<gdcsr ts=\"0\" s=\"true\">" + cardSettings() + "</gdcsr>";
            case "SetDashboardCardSettings":
                return setCardSettings(form.get("DashboardCardPreferencesXml"));
            case "SubscribeToNotifications":
                subscribe(form.get("NotificationSubscriptionsList"), true);
                subscribe(form.get("NotificationUnsubscriptionsList"), false);
                return "<stnr ts=\"0\" s=\"true\" nu=\"true\">" + notificationSubscriptions() + "</stnr>";
            case "PauseNotification":
                paused.add(Long.parseLong(form.get("NotificationId")));
                return "<pnr ts=\"0\" s=\"true\" pn=\"" + form.get("NotificationId") + "\"/>";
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
            Arrays.asList(cabin.partitions, cabin.lights, cabin.locks, cabin.garageDoors, cabin.thermostats, cabin.cameras, cabin.googleCameras, cabin.sensors).forEach(Map::clear);
            cabin.scenes.clear();
            cabin.history.clear();
            cabin.lockerItems.clear();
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
    /** The notifications this phone paused: they leave its list. */
    final Set<Long> paused = new HashSet<>();

    String notificationSubscriptions() {
        StringBuilder xml = new StringBuilder("<nssl>");
        for (int i = 0; i < NOTIFICATIONS.length; i++) {
            if (paused.contains(i + 1L)) {
                continue;
            }
            xml.append("<ns n=\"").append(NOTIFICATIONS[i][0]).append("\" d=\"").append(NOTIFICATIONS[i][1]).append("\" nt=\"1\" ni=\"").append(i + 1)
                    .append("\" eu=\"notifications/edit/").append(i + 1).append("\" nst=\"4\" s=\"").append(subscribed.get(i + 1L)).append("\" nr=\"1\" cbp=\"true\"/>");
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

    /**
     * The event types each history filter (EventFilterType) shows: 1 alarms, 2 arming and disarming, 3 device activity, 4 those
     * sent to the monitoring station (the alarms), 5 the commercial activity reports (openings and closings), 6 the image
     * sensors' pictures (taken 98, uploaded 99), 7 the saved clips (71).
     */
    static final Map<Integer, List<Integer>> EVENT_FILTERS = Map.of(
            1, List.of(1, 55, 56),
            2, List.of(8, 9, 10, 113),
            3, List.of(68, 69, 90, 91, 130),
            4, List.of(1, 55, 56),
            5, List.of(8, 9, 10, 113),
            6, List.of(98, 99),
            7, List.of(71));

    /** The newest events first (the system's, its pictures and saved clips), those of the filter's type between its dates, as many as asked. */
    String eventHistory(Map<String, String> form) {
        int filter = Integer.parseInt(form.getOrDefault("EventFilterType", "0"));
        String start = form.getOrDefault("StartDate", ""), end = form.getOrDefault("EndDate", "");
        // each event: its date, its type and its ehi
        List<String[]> events = new ArrayList<>();
        for (String[] e : history) {
            events.add(new String[] {e[1], e[2], "<ehi ei=\"" + e[0] + "\" eda=\"" + e[1] + "\" etid=\"" + e[2] + "\" ed=\"" + esc(e[3]) + "\" did=\"" + e[4]
                    + "\" dd=\"" + esc(e[5]) + "\" es=\"S\" ec=\"\" dt=\"0\"/>"});
        }
        pictures.values().stream().filter(picture -> !picture.deleted)
                .forEach(picture -> events.add(new String[] {utc(picture.time), picture.uploaded ? "99" : "98", picture(picture, "ehi")}));
        clips.values().stream().filter(clip -> cameras.containsKey(clip.cameraId)).forEach(clip -> events.add(new String[] {utc(clip.time), "71",
                "<ehi ei=\"" + clip.id + "\" eda=\"" + utc(clip.time) + "\" etid=\"71\" ed=\"" + esc(clip.description) + "\" did=\"" + clip.cameraId
                        + "\" dd=\"" + esc(cameraName(clip.cameraId)) + "\" es=\"S\" ec=\"correlated_id=" + clip.id + "&amp;deleted=" + (clip.deleted ? 1 : 0)
                        + "\" dt=\"0\"/>"}));
        StringBuilder xml = new StringBuilder("<ehr ts=\"0\" s=\"true\"><ehis>");
        events.stream().filter(e -> (filter == 0 || EVENT_FILTERS.getOrDefault(filter, List.of()).contains(Integer.parseInt(e[1])))
                        && (start.isEmpty() || e[0].compareTo(start) >= 0) && (end.isEmpty() || e[0].compareTo(end) < 0))
                .sorted((a, b) -> b[0].compareTo(a[0])).limit(Long.parseLong(form.getOrDefault("NumberOfEvents", "25"))).forEach(e -> xml.append(e[2]));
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

    /** Switches (states: 2 off, 3 on), gates (2 closed, 3 open), shades (2 closed, 3 open; level 1-100, the last open one while closed), water valves (2 closed, 3 open), water sensors (2 dry, 3 wet). */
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
        shades.get(92).level = 60;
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
     * existing one takes the name, icon, colours and actions posted. Partitions (apdi: as), locks (ald sadi: dos) and lights (alidi: ll, 0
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
        Matcher icon = Pattern.compile("<actnset [^>]* in=\"([^\"]*)\" ic=\"([^\"]*)\" dmic=\"([^\"]*)\"").matcher(xml);
        if (icon.find()) {
            scene.image = icon.group(1);
            scene.color = icon.group(2);
            scene.darkColor = icon.group(3);
        }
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
                // each ssc element: a shade, its open level (0: the last one, or fully open) and its state (2 closed, 3 open)
                Matcher command = Pattern.compile("<ssc did=\"(\\d+)\" sl=\"(-?\\d+)\" ds=\"(\\d+)\"").matcher(form.getOrDefault("ShadesCommandsXml", ""));
                while (command.find()) {
                    Device shade = shades.get(Integer.parseInt(command.group(1)));
                    if (shade != null) {
                        shade.state = Integer.parseInt(command.group(3));
                        int level = Integer.parseInt(command.group(2));
                        shade.level = level > 0 ? level : shade.level > 0 ? shade.level : 100;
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

    /**
     * Cameras (in cameras) and doorbells stream from rtsp://HOST/cameras/ID, and their pictures (MJPEG) from
     * http://HOST/cameras/ID, HOST being the host the app reached this service at: no camera answers there (the frame
     * camera's pictures come through the service's relay). Camera groups list their cameras by device id, in their order.
     */
    final Map<Integer, Device> doorbells = new LinkedHashMap<>();
    /** Each doorbell's settings by the names SaveDoorbellSettings posts them under (its name is the doorbell's own). */
    final Map<Integer, Map<String, String>> doorbellSettings = new HashMap<>();
    /** The chime types a doorbell rings, by value; those after the first leave no indoor chime to ring (sdict). */
    static final List<String> CHIME_TYPES = List.of("Mechanical", "Digital", "No chime");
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
        /** the event's description, which the app shows as the camera that took the picture */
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

    /**
     * Recording schedules (rules) by id, each on or paused: type 0 records one camera or doorbell (by device id), type 1
     * is the system's and records every camera and doorbell it has; one marked as an exception pauses while someone is home.
     */
    final Map<Integer, RecordingSchedule> recordingSchedules = new LinkedHashMap<>();

    static class RecordingSchedule {
        final int id, type, cameraId;
        final String description, when;
        final boolean exception;
        boolean enabled;

        RecordingSchedule(int id, int type, int cameraId, String description, String when, boolean exception, boolean enabled) {
            this.id = id;
            this.type = type;
            this.cameraId = cameraId;
            this.description = description;
            this.when = when;
            this.exception = exception;
            this.enabled = enabled;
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
        doorbellSettings.put(53, new HashMap<>(Map.of("LEDOn", "true", "LEDIntensity", "60", "LEDColor", "#0000ff", "IRLEDEnabled", "true",
                "ChimeType", "0", "IndoorChime", "true", "OutdoorChimeLevel", "2", "MotionThresholdLevel", "50", "SpeakerVolume", "50")));
        for (RecordingSchedule schedule : List.of(new RecordingSchedule(901, 0, 51, "Record motion clips", "Every day", false, true),
                new RecordingSchedule(902, 0, 53, "Record visitors", "When someone rings or comes to the door", false, true),
                new RecordingSchedule(903, 0, 53, "Record motion clips", "Weekdays, 8 AM to 6 PM", true, false),
                new RecordingSchedule(904, 1, 0, "Record when the alarm goes off", "Every time the alarm sounds", false, true))) {
            recordingSchedules.put(schedule.id, schedule);
        }
        cameraGroups.put(1L, new CameraGroup(1, "Outside", new ArrayList<>(List.of(51, 52))));
        cameraGroups.put(2L, new CameraGroup(2, "Garden", new ArrayList<>(List.of(52))));
        long hour = 3_600_000, now = System.currentTimeMillis() / hour * hour;
        clips.put(701L, new Clip(701, 51, now - 26 * hour, "Car arriving"));
        clips.put(702L, new Clip(702, 52, now - 5 * hour, "Motion in the backyard"));
        clips.put(703L, new Clip(703, 51, now - 2 * hour, "Delivery"));
        imageSensors.put(81, new Device(81, "Stairs", 0));
        imageSensors.put(82, new Device(82, "Patio", 0));
        pictures.put(801L, new Picture(801, 81, now - 20 * hour, "Stairs", true));
        pictures.put(802L, new Picture(802, 82, now - 6 * hour, "Patio", true));
        pictures.put(803L, new Picture(803, 82, now - 3 * hour, "Patio", false));
        uninstalled.put(mac(61), "Indoor camera");
        uninstalled.put(mac(62), "Indoor camera");
        readers.put(93, new Device(93, "Lobby door", 2));
        readers.put(94, new Device(94, "Side gate", 2));
    }

    // ---- Google cameras and Google's Smart Device Management API ----

    /**
     * A Google (Nest) camera is listed with the others, but the app reaches it through Google: GetNestProperties gives
     * the address of Google's Smart Device Management API, the project and the client id to sign in to Google with.
     * That API (Google's servers) can't be had here: this service is its small working replacement, under /sdm/v1 on
     * its own address, answering the requests the app makes there with the JSON Google answers with, from its state:
     * the Google home (structure) the cameras are in, the Google accounts that are its members and those invited to it.
     * A caller's Google account is the one named by the id token Google sign-in gave the app (x-sdm-id-token), if that
     * token was given to this client and has not expired. The app sends no access token: it can't decrypt one (its key
     * is hidden), so none is given.
     */
    static final String SDM_PATH = "/sdm/v1", GOOGLE_PROJECT = "project-" + CUSTOMER_ID, GOOGLE_CLIENT_ID = "web-client-" + CUSTOMER_ID,
            GOOGLE_HOME = "home-" + CUSTOMER_ID;
    final Map<Integer, Device> googleCameras = new LinkedHashMap<>(Map.of(55, new Device(55, "Entrance", 0)));
    final Set<String> googleHomeMembers = new HashSet<>(Set.of("pat@example.com")), googleHomeInvited = new HashSet<>(Set.of("demo@example.com"));

    record SdmAnswer(int status, String json) {
    }

    void sdm(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(SDM_PATH.length());
        String command = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        SdmAnswer answer;
        synchronized (this) {
            answer = sdm(path, command, googleAccount(exchange.getRequestHeaders().getFirst("x-sdm-id-token")));
        }
        System.out.println("sdm " + path + " -> " + answer.status());
        send(exchange, answer.status(), "application/json; charset=utf-8", answer.json().getBytes(StandardCharsets.UTF_8));
    }

    /** The answer to a request at that path (under /sdm/v1): a device's command, the list of homes, a home's command. */
    SdmAnswer sdm(String path, String command, String account) {
        Matcher request = Pattern.compile("/enterprises/([^/]+)/(devices|structures)(?:/([^/:]+))?(:executeCommand)?").matcher(path);
        if (!request.matches() || !request.group(1).equals(GOOGLE_PROJECT)) {
            return sdmError(404, "NOT_FOUND", "Requested entity was not found.");
        }
        if (request.group(2).equals("structures") && request.group(3) == null) {
            return new SdmAnswer(200, "{\"structures\":[{\"name\":\"enterprises/" + GOOGLE_PROJECT + "/structures/" + GOOGLE_HOME + "\"}]}");
        }
        if (account == null) {
            return sdmError(401, "UNAUTHENTICATED", "Request had invalid authentication credentials.");
        }
        if (request.group(2).equals("structures")) {
            if (!request.group(3).equals(GOOGLE_HOME) || !command.contains("\"sdm.structures.commands.Membership.CheckAccess\"")) {
                return sdmError(404, "NOT_FOUND", "Requested entity was not found.");
            }
            return new SdmAnswer(200, "{\"results\":{\"isMember\":" + googleHomeMembers.contains(account) + ",\"isInvited\":"
                    + googleHomeInvited.contains(account) + "}}");
        }
        if (googleCameras.values().stream().noneMatch(camera -> thirdPartyId(camera).equals(request.group(3)))) {
            return sdmError(404, "NOT_FOUND", "Requested entity was not found.");
        }
        // only a member of the camera's home may command it; a member's stream is WebRTC, which this service does not serve
        return googleHomeMembers.contains(account) ? sdmError(501, "UNIMPLEMENTED", "This camera's stream is not served here.")
                : sdmError(403, "PERMISSION_DENIED", "The caller does not have permission");
    }

    static SdmAnswer sdmError(int code, String status, String message) {
        return new SdmAnswer(code, "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\",\"status\":\"" + status + "\"}}");
    }

    /** The Google account an id token (a JWT, whose middle part names the account, the client it was given to and until when) signs in, or null. */
    static String googleAccount(String idToken) {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        String claims = new String(java.util.Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
        Matcher email = Pattern.compile("\"email\"\\s*:\\s*\"([^\"]+)\"").matcher(claims), expiry = Pattern.compile("\"exp\"\\s*:\\s*(\\d+)").matcher(claims);
        boolean valid = claims.matches("(?s).*\"aud\"\\s*:\\s*\"" + GOOGLE_CLIENT_ID + "\".*") && expiry.find()
                && Long.parseLong(expiry.group(1)) * 1000 > System.currentTimeMillis();
        return valid && email.find() ? email.group(1) : null;
    }

    static String thirdPartyId(Device camera) {
        return "camera-" + camera.id;
    }

    /** A Google camera in the camera list: no stream address of its own (only the public one each camera has), its Google device id. */
    String googleCamera(Device camera) {
        return "<cli did=\"" + camera.id + "\" cd=\"" + esc(camera.name) + "\" ma=\"" + mac(camera.id) + "\" srt=\"false\" smj=\"false\" sdsa=\"true\""
                + " pe=\"" + cameraAddress("http", camera.id) + "\""
                + " IsNestCamera=\"true\" ThirdPartyDeviceID=\"" + thirdPartyId(camera) + "\" SupportsWebRTC=\"true\"/>";
    }

    /** The reply to an action of this part, or null. */
    String video(String action, Map<String, String> form) {
        switch (action) {
            case "GetCameraList":
                return "<clr ts=\"0\" s=\"true\">" + cameraGroups() + "<cl>" + all(cameras, this::camera) + all(googleCameras, this::googleCamera) + "</cl><sl/></clr>";
            case "GetNestProperties":
                // where the system's Google cameras are reached; a system without any (the cabin) has no such place
                if (googleCameras.isEmpty()) {
                    return "<GetNestPropertiesResponse ts=\"0\" s=\"false\"/>";
                }
                return "<GetNestPropertiesResponse ts=\"0\" s=\"true\" BaseServiceUrl=\"http://" + host + SDM_PATH + "\" ProjectId=\"" + GOOGLE_PROJECT
                        + "\" ClientId=\"" + GOOGLE_CLIENT_ID + "\" ExpirationTimeUtc=\"" + utc(System.currentTimeMillis() + 3_600_000) + "\"/>";
            case "SetCameraResolution":
                // the camera (by MAC address) streams at that resolution from now on
                for (Device camera : cameras.values()) {
                    if (mac(camera.id).equalsIgnoreCase(form.getOrDefault("MacAddress", ""))) {
                        camera.level = Integer.parseInt(form.getOrDefault("Resolution", "0"));
                        return "<scrr ts=\"0\" s=\"true\"/>";
                    }
                }
                return "<scrr ts=\"0\" s=\"false\" em=\"No such camera\"/>";
            case "PanTiltPreset":
            case "CenterCamera": {
                // the pan/tilt camera (by MAC address) turns to a preset (its index) or to centre the point given (in percent of the picture)
                Device camera = cameras.get(FRAME_CAMERA_ID);
                String root = action.equals("PanTiltPreset") ? "ptpr" : "ccr";
                if (camera == null || !mac(camera.id).equalsIgnoreCase(form.getOrDefault("MacAddress", ""))) {
                    return "<" + root + " ts=\"0\" s=\"false\" em=\"No such pan/tilt camera\"/>";
                }
                camera.aim = action.equals("PanTiltPreset") ? GARDEN_PRESETS.get(Integer.parseInt(form.getOrDefault("PresetIndex", "0")))
                        : form.get("XCoordinate") + "," + form.get("YCoordinate");
                System.out.println(camera.name + " camera turns to " + camera.aim);
                return "<" + root + " ts=\"0\" s=\"true\" crs=\"0\"/>";
            }
            case "GetDoorbellCameraList":
                return "<gdclr ts=\"0\" s=\"true\"><dcl>" + all(doorbells, this::camera) + "</dcl><ll/></gdclr>";
            case "GetCurrentDoorbellSettings":
            case "SaveDoorbellSettings": {
                // what the doorbell's settings screen shows and may change (LED, chime, outdoor tone, motion, call volume); a save keeps each
                Device doorbell = doorbells.get(Integer.parseInt(form.getOrDefault("DeviceId", "0")));
                String root = action.equals("SaveDoorbellSettings") ? "sdsr" : "gcdsr";
                if (doorbell == null) {
                    return "<" + root + " ts=\"0\" s=\"false\" em=\"No such doorbell\"/>";
                }
                Map<String, String> settings = doorbellSettings.get(doorbell.id);
                if (action.equals("SaveDoorbellSettings")) {
                    settings.replaceAll((name, value) -> form.getOrDefault(name, value));
                    String name = form.getOrDefault("DeviceName", "").trim();
                    doorbells.put(doorbell.id, new Device(doorbell.id, name.isEmpty() ? doorbell.name : name, doorbell.state));
                    return ok(root);
                }
                StringBuilder chimes = new StringBuilder();
                for (int type = 0; type < CHIME_TYPES.size(); type++) {
                    chimes.append("<o v=\"").append(type).append("\" dt=\"").append(CHIME_TYPES.get(type)).append("\" sdict=\"").append(type > 0).append("\"/>");
                }
                return String.format("<gcdsr ts=\"0\" s=\"true\" dn=\"%s\" lo=\"%s\" li=\"%s\" lmin=\"0\" lmax=\"100\" lc=\"%s\" ccli=\"true\" ctodl=\"true\" cclc=\"true\""
                        + " irle=\"%s\" ccirl=\"true\" ct=\"%s\" ic=\"%s\" csic=\"true\" soc=\"true\" csocl=\"true\" cocl=\"%s\" csmp=\"true\" cmtl=\"%s\""
                        + " ccsv=\"true\" sv=\"%s\" svmin=\"0\" svmax=\"100\" svs=\"10\"><ocll><ocl v=\"0\"/><ocl v=\"1\"/><ocl v=\"2\"/><ocl v=\"3\"/></ocll>"
                        + "<mtll><mtl v=\"25\"/><mtl v=\"50\"/><mtl v=\"75\"/></mtll><sctol>%s</sctol></gcdsr>", esc(doorbell.name), settings.get("LEDOn"),
                        settings.get("LEDIntensity"), esc(settings.get("LEDColor")), settings.get("IRLEDEnabled"), settings.get("ChimeType"), settings.get("IndoorChime"),
                        settings.get("OutdoorChimeLevel"), settings.get("MotionThresholdLevel"), settings.get("SpeakerVolume"), chimes);
            }
            case "GetRecordingSchedules": {
                // the schedules that record the camera or doorbell with that MAC address (all of them without one)
                String filter = form.getOrDefault("MacAddressFilter", "");
                StringBuilder xml = new StringBuilder("<grsr ts=\"0\" s=\"true\"><rl>");
                for (RecordingSchedule schedule : recordingSchedules.values()) {
                    List<Device> recorded = recorded(schedule);
                    if (filter.isEmpty() || recorded.stream().anyMatch(camera -> mac(camera.id).equalsIgnoreCase(filter))) {
                        xml.append(recordingSchedule(schedule, recorded));
                    }
                }
                return xml.append("</rl></grsr>").toString();
            }
            case "EnableDisableRecordingSchedule": {
                // a schedule paused or resumed: the system's by its id and type, a camera's also by the camera's MAC address
                RecordingSchedule schedule = recordingSchedules.get(Integer.parseInt(form.getOrDefault("ScheduleId", "0")));
                if (schedule == null || !String.valueOf(schedule.type).equals(form.get("Type"))
                        || schedule.type == 0 && !mac(schedule.cameraId).equalsIgnoreCase(form.getOrDefault("MacAddress", ""))) {
                    return "<edrsr ts=\"0\" s=\"false\" em=\"No such recording schedule\"/>";
                }
                schedule.enabled = Boolean.parseBoolean(form.get("Enable"));
                return ok("edrsr");
            }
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
                // each camera named in the posted list (cpi: its MAC address id, name dn, model mn) joins the cameras, its device id from its MAC address;
                // an installed one goes on to its recording schedules (post-installation step 6)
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
                            .append(installed != null ? "Installed" : "Installing").append("\">").append(installed != null ? camera(installed) + "<piss><pis pist=\"6\"/></piss>" : "").append("</ic>");
                }
                return xml.append("</ics></gcipr>").toString();
            }
            case "GetDoorbellAssociatedItems":
                // what the doorbell's call screen can work: the lights, garage doors, readers, locks and partitions
                return "<gdai ts=\"0\" s=\"true\" pt=\"1\"><lil>" + lightList().replaceAll("^<lil>|</lil>.*$", "").replace("<li ", "<lili ") + "</lil><gil>"
                        + all(garageDoors, this::garageDoor).replace("<gdi ", "<gi ") + "</gil><ril>" + all(readers, this::doorReader) + "</ril><ll>"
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
                // newest first, those of one camera (its MAC address), of doorbells only (ClipTypeFilter 1) or of the others (2), between
                // the dates, with a description, protected only or with deleted ones as asked
                String mac = form.getOrDefault("MacAddress", ""), text = form.getOrDefault("ClipDescriptionFilter", "").toLowerCase();
                int type = Integer.parseInt(form.getOrDefault("ClipTypeFilter", "0"));
                StringBuilder xml = new StringBuilder("<schr ts=\"0\" s=\"true\"><sch>");
                clips.values().stream().sorted((a, b) -> Long.compare(b.time, a.time))
                        .filter(clip -> mac.isEmpty() || mac.equalsIgnoreCase(mac(clip.cameraId)))
                        .filter(clip -> type == 0 || (type == 1) == doorbells.containsKey(clip.cameraId))
                        .filter(clip -> between(clip.time, form))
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
                // protected clips are kept: a delete that keeps one fails, saying why
                if (root.equals("dscr") && found.stream().anyMatch(clip -> clip.isProtected)) {
                    return "<dscr ts=\"0\" s=\"false\" scf=\"true\" em=\"Protected clips can't be deleted.\"/>";
                }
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
                    xml.append("<crd>").append(camera(c).replaceFirst("^<cli ", "<ac ").replace("</cli>", "</ac>")).append("<crp nr=\"1\" erc=\"").append(utc(recordingStart()))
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
            // image sensors: their pictures come with the event history (EventFilterType 12 the pictures, 10 the pictures taken), newest
            // first, between the filter's dates, as many as asked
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
                pictures.values().stream().filter(picture -> !picture.deleted && (picture.uploaded || filter.equals("10")) && between(picture.time, form))
                        .sorted((a, b) -> Long.compare(b.time, a.time)).limit(Long.parseLong(form.getOrDefault("NumberOfEvents", "25")))
                        .forEach(picture -> xml.append(picture(picture, "ehi")));
                return xml.append("</ehis></ehr>").toString();
            }
            case "RequestImageSensorPeekIn": {
                // the sensor takes a picture now and uploads it
                Device sensor = imageSensors.get(Integer.parseInt(form.getOrDefault("DeviceId", "0")));
                if (sensor == null) {
                    return "<ispr ts=\"0\" s=\"true\" ips=\"1\"/>";
                }
                long id = nextPictureId++;
                pictures.put(id, new Picture(id, sensor.id, System.currentTimeMillis(), sensor.name, true));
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
                return "<acrlr ts=\"0\" s=\"true\"><ril>" + all(readers, this::doorReader) + "</ril></acrlr>";
            case "BuzzOpenDeviceReader": {
                Device reader = readers.get(Integer.parseInt(form.getOrDefault("DeviceId", "0")));
                if (reader == null) {
                    return "<bodrr ts=\"0\" s=\"false\" em=\"No such reader\"/>";
                }
                reader.state = 3;
                relockTimes.put(reader.id, System.currentTimeMillis() + 5000);
                completed("ccBuzzOpenReader", doorReader(reader));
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
        String stream = cameraAddress("rtsp", c.id);
        // the backyard camera and the doorbell talk back: push-to-talk and full duplex audio
        boolean talks = c.id == 52 || doorbells.containsKey(c.id);
        return "<cli did=\"" + c.id + "\" cd=\"" + esc(c.name) + "\" ma=\"" + mac(c.id) + "\" spt=\"" + (c.id == FRAME_CAMERA_ID) + "\" lcmw=\"false\" srn=\"false\" scc=\"false\""
                + " sid=\"camera-session-" + c.id + "\" cstet=\"" + utc(System.currentTimeMillis() + 3_600_000) + "\" pre=\"" + stream + "\" re=\"" + stream + "\""
                + " pe=\"" + cameraAddress("http", c.id) + "\"" + (c.id == FRAME_CAMERA_ID ? " ve=\"http://" + host + RELAY_PATH + "\"" : "")
                + " srt=\"" + (c.id != FRAME_CAMERA_ID) + "\" smj=\"" + (c.id == FRAME_CAMERA_ID) + "\" sdsa=\"true\" susa=\"" + talks + "\" sfd=\"" + talks + "\""
                + (talks ? " puae=\"" + stream + "/audio\" uae=\"" + stream + "/audio\"" : "") + " ssob=\"" + (c.id == 51 || c.id == FRAME_CAMERA_ID) + "\" sct=\""
                + (doorbells.containsKey(c.id) ? 2 : 0) + "\">" + panTiltPresets(c) + "</cli>";
    }

    /** The places a pan/tilt camera (the Garden's) turns to (ptpi, empty for a fixed camera). */
    static final List<String> GARDEN_PRESETS = List.of("Gate", "Patio", "Shed");

    String panTiltPresets(Device c) {
        StringBuilder xml = new StringBuilder("<ptpi>");
        for (int preset = 0; c.id == FRAME_CAMERA_ID && preset < GARDEN_PRESETS.size(); preset++) {
            xml.append("<ptpii i=\"").append(preset).append("\" n=\"").append(GARDEN_PRESETS.get(preset)).append("\" ie=\"false\"/>");
        }
        return xml.append("</ptpi>").toString();
    }

    /** Where the service relays the pictures (MJPEG) of a camera without RTSP to a viewer that can't reach the camera (ve). */
    static final String RELAY_PATH = "/relay";

    /**
     * The relay: for the session's camera (by its MAC address) a stream of its frames, one JPEG part every third of a
     * second, until the viewer closes it.
     */
    void relay(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        boolean relayed;
        synchronized (this) {
            HomeSecurityService system = String.valueOf(CABIN_ID).equals(form.get("CustomerId")) ? cabin() : this;
            relayed = sessions.containsKey(form.getOrDefault("SessionToken", "")) && system.cameras.values().stream()
                    .anyMatch(camera -> camera.id == FRAME_CAMERA_ID && mac(camera.id).equalsIgnoreCase(form.getOrDefault("MacAddress", "")));
        }
        System.out.println("relay " + form.get("MacAddress") + " -> " + relayed);
        if (!relayed) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(ImageIO.read(new java.io.ByteArrayInputStream(picture(URI.create("/frame.png")))), "jpg", jpeg);
        exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            while (true) {
                out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.size() + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg.toByteArray());
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(333);
            }
        } catch (IOException | InterruptedException closed) {
            // the viewer stopped watching
        }
    }

    /** A camera's address on this machine (HOST/cameras/ID), for its stream (rtsp) or its pictures (http). */
    String cameraAddress(String scheme, int id) {
        return scheme + "://" + host.replaceFirst(":\\d+$", "") + "/cameras/" + id;
    }

    /** The cameras and doorbells a recording schedule records. */
    List<Device> recorded(RecordingSchedule schedule) {
        return java.util.stream.Stream.concat(cameras.values().stream(), doorbells.values().stream())
                .filter(camera -> schedule.type == 1 || camera.id == schedule.cameraId).toList();
    }

    /** A recording schedule (rli) with the cameras it records (rlci, each on its first channel); its web page is the video rules' (63). */
    static String recordingSchedule(RecordingSchedule schedule, List<Device> recorded) {
        StringBuilder xml = new StringBuilder("<rli si=\"" + schedule.id + "\" t=\"" + schedule.type + "\" rd=\"" + esc(schedule.description) + "\" sd=\""
                + esc(schedule.when) + "\" e=\"" + schedule.enabled + "\" ex=\"" + schedule.exception + "\" cwvid=\"63\"><rcl>");
        for (Device camera : recorded) {
            xml.append("<rlci ma=\"").append(mac(camera.id)).append("\" c=\"0\" cd=\"").append(esc(camera.name)).append("\"/>");
        }
        return xml.append("</rcl></rli>").toString();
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
        return "<" + element + " ei=\"" + picture.id + "\" eda=\"" + utc(picture.time) + "\" etid=\"" + (picture.uploaded ? 99 : 98) + "\" es=\"" + (picture.uploaded ? "S" : "I") + "\" ed=\""
                + esc(picture.description) + "\" did=\"" + sensor.id + "\" dd=\"" + esc(sensor.name) + "\" ec=\"" + esc(comment) + "\"/>";
    }

    /** An access control reader as it is now: a buzzed one locks again once its door's time is up. */
    String doorReader(Device reader) {
        if (reader.state == 3 && relockTimes.getOrDefault(reader.id, 0L) < System.currentTimeMillis()) {
            reader.state = 2;
        }
        return reader(reader);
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

    /** The reply's body: its XML, and for a reply that carries bytes (the camera frame of a seasonal overlay or a frame's stream) the XML's length before it and the bytes after. */
    static byte[] withBytes(String action, String reply) throws IOException {
        byte[] xml = reply.getBytes(StandardCharsets.UTF_8);
        if (!action.equals("GetSeasonalOverlayData") && !action.equals("GetRawVideoFrame")) {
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

    /** Whether the time lies between the dates a filter posts (StartDate, EndDate), either of which it may leave out. */
    static boolean between(long time, Map<String, String> form) {
        String end = form.getOrDefault("EndDate", "");
        return utc(time).compareTo(form.getOrDefault("StartDate", "")) >= 0 && (end.isEmpty() || utc(time).compareTo(end) <= 0);
    }

    static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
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
        /** Its alert settings by setting id, in that order (1 low fuel, 2 low battery): "1" on, "0" off. */
        final Map<Integer, String> settings = new java.util.TreeMap<>(Map.of(1, "1", 2, "0"));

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
                keepPhone(form, form.getOrDefault("DeviceDescription", ""), false, true);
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
            case "GetBaseDeviceSettingsList":
                // the cars' settings (list type 3); the other lists are not this part's
                return "3".equals(form.get("SettingsListType")) ? "<gbdslr ts=\"0\" s=\"true\">" + carSettings() + "</gbdslr>" : null;
            case "SetBaseDeviceSettingsList":
                if (!"3".equals(form.get("SettingsListType"))) {
                    return null;
                }
                Matcher setting = Pattern.compile("<bs sid=\"(\\d+)\" did=\"(\\d+)\" csk=\"([^\"]*)\"").matcher(form.getOrDefault("DeviceSettingXML", ""));
                while (setting.find()) {
                    Car car = cars.get(Integer.parseInt(setting.group(2)));
                    if (car != null && car.settings.containsKey(Integer.parseInt(setting.group(1)))) {
                        car.settings.put(Integer.parseInt(setting.group(1)), setting.group(3));
                    }
                }
                return "<sdsr ts=\"0\" s=\"true\" cws=\"true\">" + carSettings() + "</sdsr>";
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
                // zone ids and volumes, "id=volume" pairs (BaseStringUtils.buildKeyValueString)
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
                event(90, "Buzzed open", reader.id, reader.name);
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

    /** Each car's alert settings, as toggles the user may change, in a group of its own under the cars' group (1:0). */
    String carSettings() {
        String[] titles = {null, "Low fuel alerts", "Low battery alerts"};
        StringBuilder xml = new StringBuilder("<sgl><sg ugid=\"1:0\" ucln=\"").append(cars.keySet().stream().map(id -> "3:" + id).collect(Collectors.joining(";")))
                .append("\" usln=\"\" ct=\"Cars\" cn=\"Cars\"/>");
        for (Car c : cars.values()) {
            xml.append("<sg ugid=\"3:").append(c.id).append("\" did=\"").append(c.id).append("\" ucln=\"\" usln=\"")
                    .append(c.settings.keySet().stream().map(id -> c.id + "-" + id).collect(Collectors.joining(";"))).append("\" ct=\"").append(esc(c.name))
                    .append("\" cn=\"").append(esc(c.name)).append("\"/>");
        }
        xml.append("</sgl><tgsl>");
        for (Car c : cars.values()) {
            c.settings.forEach((id, value) -> xml.append("<tgs sid=\"").append(id).append("\" uid=\"").append(c.id).append('-').append(id).append("\" did=\"")
                    .append(c.id).append("\" isa=\"false\" srwp=\"2\" st=\"").append(esc(c.name)).append("\" sn=\"").append(titles[id]).append("\" csk=\"").append(value).append("\"/>"));
        }
        return xml.append("</tgsl>").toString();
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

    /** This service's own address (main sets it): the pages, clips and images it serves are under it. */
    String address = "http://127.0.0.1:8080";

    /** A person this account cares for (invite status 1 pending, 2 set up), and what their phone last reported. */
    static class CareReceiver {
        final int id;
        final String nickname, email;
        int inviteStatus, invitesSent, steps = -1, battery = -1, feeling;
        /** Their daily steps on average over the days before today (-1: none reported yet), which today's count is held against. */
        int averageSteps = -1;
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
    /** Each camera's community watch choice (OptInEnum: 0 not set, 1 opted in, 2 opted out), by camera id; not set until chosen. */
    final Map<Integer, Integer> communityWatch = new HashMap<>();

    {
        CareReceiver rose = new CareReceiver(701, "Grandma Rose", "rose@example.com", 2);
        rose.dataShare = rose.gps = rose.stepsShared = true;
        rose.steps = 4200;
        rose.averageSteps = 5100;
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
    String locationPhoneNumbers = "5550100", verbalPasscode = "bluebird";
    /** When the system's test mode ends (0: not on test). */
    long onTestUntil;

    boolean onTest() {
        return onTestUntil > System.currentTimeMillis();
    }

    /** When the test mode ends, as the service words it (the app shows its otu as it comes), or "" off test. */
    String onTestUntilShown() {
        SimpleDateFormat format = new SimpleDateFormat("MMM d, h:mm a 'UTC'", java.util.Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return onTest() ? format.format(new Date(onTestUntil)) : "";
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

    /** How long before now a time that formatTime wrote was, in the words the service gives a user: "just now", "5 minutes ago". */
    static String ago(String time) {
        long minutes = (System.currentTimeMillis() - java.time.LocalDateTime.parse(time).toInstant(java.time.ZoneOffset.UTC).toEpochMilli()) / 60_000;
        long[] units = {1440, 60, 1};
        String[] names = {"day", "hour", "minute"};
        for (int i = 0; i < units.length; i++) {
            if (minutes >= units[i]) {
                return minutes / units[i] + " " + names[i] + (minutes / units[i] == 1 ? "" : "s") + " ago";
            }
        }
        return "just now";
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
            case "GetCommunityWatchDevices": {
                StringBuilder xml = new StringBuilder("<gcwdr ts=\"0\" s=\"true\" em=\"demo@example.com\"><dl>");
                cameras.values().forEach(camera -> xml.append("<d id=\"").append(camera.id).append("\" n=\"").append(esc(camera.name))
                        .append("\" tu=\"").append(address).append("/image/camera").append(camera.id).append(".png\" oi=\"")
                        .append(communityWatch.getOrDefault(camera.id, 0)).append("\"/>"));
                return xml.append("</dl></gcwdr>").toString();
            }
            case "SetCommunityWatchDeviceEnrollment": {
                int camera = Integer.parseInt(form.get("DeviceId"));
                if (!cameras.containsKey(camera)) {
                    return "<scwder ts=\"0\" s=\"false\" em=\"No such camera\"/>";
                }
                communityWatch.put(camera, Integer.parseInt(form.get("OptIn")));
                return ok("scwder");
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
                return "<r ts=\"0\" s=\"true\" ot=\"" + onTest() + "\" otu=\"" + onTestUntilShown() + "\"><odl><od v=\"1\"/><od v=\"4\"/><od v=\"24\"/></odl></r>";
            case "SetSystemOnTest":
                onTestUntil = Boolean.parseBoolean(form.get("PutOnTest"))
                        ? System.currentTimeMillis() + Long.parseLong(form.getOrDefault("DurationHours", "1")) * 3_600_000L : 0;
                return "<r ts=\"0\" s=\"true\" otu=\"" + onTestUntilShown() + "\"/>";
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
            case "GetWebViewUrl": {
                // a page for one item (a notification's edit page, a camera's calibration) carries it in its address
                String item = form.getOrDefault("SpecificIdToPassToWebView", "");
                return "<gwvur ts=\"0\" s=\"true\" url=\"" + page(WEB_PAGES.getOrDefault(form.get("ID"), "Page " + form.get("ID")))
                        + (item.isEmpty() ? "" : "?id=" + esc(URLEncoder.encode(item, StandardCharsets.UTF_8))) + "\"/>";
            }
            case "GetDigitalLocker":
                return "<gdlr ts=\"0\" s=\"true\">" + digitalLocker() + "</gdlr>";
            default:
                return null;
        }
    }

    /** The items the customer keeps in the digital locker: name, manufacturer and model. */
    final List<String[]> lockerItems = new ArrayList<>(List.of(new String[] {"Living room TV", "Brightview", "BV-55"},
            new String[] {"Refrigerator", "Coldline", "CL 300"}, new String[] {"Laptop", "Northbook", "NB 14"}));

    /** The locker's items (dli), each with its fields (f): 1 the manufacturer, 2 the model. */
    String digitalLocker() {
        StringBuilder xml = new StringBuilder("<dlil>");
        for (int i = 0; i < lockerItems.size(); i++) {
            String[] item = lockerItems.get(i);
            xml.append("<dli id=\"").append(i + 1).append("\" n=\"").append(esc(item[0])).append("\"><f name=\"Manufacturer\" fi=\"1\" val=\"")
                    .append(esc(item[1])).append("\"/><f name=\"Model\" fi=\"2\" val=\"").append(esc(item[2])).append("\"/></dli>");
        }
        return xml.append("</dlil>").toString();
    }

    /** The web pages GetWebViewUrl asks for (WebViewItemEnum), each by the name the app shows it under (or gives it). */
    static final Map<String, String> WEB_PAGES = Map.ofEntries(
            Map.entry("1", "Energy consumption"), Map.entry("2", "Account setup"), Map.entry("4", "Energy assistant"),
            Map.entry("5", "Energy enrollment"), Map.entry("6", "Offer"), Map.entry("7", "Manage notifications"), Map.entry("8", "Address book"),
            Map.entry("9", "Website message"), Map.entry("10", "Dealer news"), Map.entry("12", "Thermostat setup"),
            Map.entry("13", "Thermostat settings help"), Map.entry("14", "Unusual activity"), Map.entry("15", "Doorbell notifications"),
            Map.entry("16", "Doorbell information"), Map.entry("17", "Suggest a feature"), Map.entry("18", "Offer details"),
            Map.entry("19", "My dealer"), Map.entry("20", "Add equipment"), Map.entry("21", "Reports"), Map.entry("22", "Access plans"),
            Map.entry("23", "Home"), Map.entry("24", "Shop"), Map.entry("25", "Access control users"), Map.entry("27", "Irrigation setup"),
            Map.entry("28", "Refer a friend"), Map.entry("29", "Remotes"), Map.entry("30", "Home view"), Map.entry("31", "Panel WiFi settings"),
            Map.entry("32", "Dealer survey"), Map.entry("33", "Internet"), Map.entry("35", "My account"), Map.entry("36", "Event messages"),
            Map.entry("37", "Event message"), Map.entry("38", "Add notification"), Map.entry("39", "Edit notification"), Map.entry("40", "Move"),
            Map.entry("50", "Cache"), Map.entry("51", "Manage users"), Map.entry("52", "Login information"),
            Map.entry("53", "Installation troubleshooting"), Map.entry("54", "Installation"), Map.entry("56", "Video recorder setup"),
            Map.entry("57", "Add device"), Map.entry("58", "Clip donation agreement"), Map.entry("59", "Request service"),
            Map.entry("60", "System performance"), Map.entry("61", "Calibrate camera"), Map.entry("62", "Audio"), Map.entry("63", "Video rules"),
            Map.entry("64", "Support"), Map.entry("65", "LED reference guide"), Map.entry("66", "Rules"), Map.entry("67", "Add device"),
            Map.entry("68", "Intercom"), Map.entry("69", "Password"), Map.entry("70", "Manage devices"), Map.entry("71", "Device request"),
            Map.entry("73", "Add car connector"), Map.entry("74", "Power outage map"), Map.entry("75", "Select a wedge"),
            Map.entry("76", "Select a chime"), Map.entry("77", "Video analytics rule"), Map.entry("80", "Two factor authentication"),
            Map.entry("84", "Setup wizard"), Map.entry("85", "Peak protect"), Map.entry("4001", "Systems summary"),
            Map.entry("4002", "Systems thermostats"), Map.entry("4003", "Systems reports"), Map.entry("4004", "Systems user access"),
            Map.entry("4005", "Systems temperatures"), Map.entry("4006", "Systems video"), Map.entry("4007", "Systems users"),
            Map.entry("4008", "Systems occupancy"), Map.entry("4009", "Systems login information"), Map.entry("4010", "Contact support"));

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
                + "\" lad=\"" + (receiver.inviteStatus == 1 ? "Invited" : (when.isEmpty() ? "Active" : "Active " + ago(when))) + "\" ins=\"" + receiver.inviteStatus
                + "\" fls=\"" + receiver.feeling + "\" mas=\"" + receiver.averageSteps + "\">" + sharing(receiver) + "<evts>"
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

    // ---- What the system starts: app links, push messages, widgets, caller ID, TV, tour ----

    /** The account that logs in for the first time: the login sends it to new user setup (UserEngagementState 3, ONBOARDING). */
    static final String NEW_USER = "newuser";
    /** The numbers the central station calls from, in order, each with the name a phone shows for it (caller ID). */
    static final Map<String, String> CALLER_IDS = new java.util.TreeMap<>(Map.of("+15550100", "Home security alarm center", "+15550101", "Home security service"));
    /** The service's own number, which the Contact us card gives. */
    static final String SERVICE_NUMBER = "+15550101";
    final List<String> onboarded = new ArrayList<>();
    /** The app builds (ApplicationBuildNumber) each account has logged in with. */
    final Map<String, List<String>> buildsSeen = new HashMap<>();
    /** The login-as tokens the web page (loginas) gave, by the account they log in to. */
    final Map<String, String> loginAsTokens = new HashMap<>();
    /** The keys of the welcome letters sent (welcomeletter), by the account whose link carries each. */
    final Map<String, String> welcomeKeys = new HashMap<>();

    /** Whether this login sends the account to new user setup: the new account's first login. */
    boolean onboarding(String user) {
        if (!NEW_USER.equals(user) || onboarded.contains(user)) {
            return false;
        }
        onboarded.add(user);
        return true;
    }

    /** The account whose other phone gets push notifications and geo-services: its login on a new phone goes to the app settings migration. */
    static final String NEW_PHONE_USER = "newphone";
    /** Each such account's phones that get push notifications or geo-services (PushGeoDevice): id, name, type (0 push, 1 geo, 2 both). */
    final Map<String, List<String[]>> pushGeoPhones = new HashMap<>(Map.of(NEW_PHONE_USER,
            new ArrayList<>(List.<String[]>of(new String[] {"old-phone", "Old phone", "2"}))));
    /** The phones (MobileDeviceUid) whose settings were moved or set up anew (MigrateAppSettings), and the account of each session. */
    final Set<String> settledPhones = new HashSet<>();
    final Map<String, String> sessionUsers = new HashMap<>();

    /**
     * The login's UserEngagementState for an account with push or geo phones: 2 (MIGRATE_READY) on a phone that has not
     * set up yet, 1 (MIGRATED) once it has; 0 (none) for other accounts.
     */
    int migration(String user, String token, Map<String, String> form) {
        sessionUsers.put(token, user);
        return !pushGeoPhones.containsKey(user) ? 0 : settledPhones.contains(form.get("MobileDeviceUid")) ? 1 : 2;
    }

    /** Keeps this phone (MobileDeviceUid) among its account's push and geo phones, with what it now gets besides what it had. */
    void keepPhone(Map<String, String> form, String name, boolean push, boolean geo) {
        List<String[]> phones = pushGeoPhones.get(sessionUsers.getOrDefault(form.get("SessionToken"), ""));
        String uid = form.get("MobileDeviceUid");
        if (phones == null || !push && !geo) {
            return;
        }
        for (String[] phone : phones) {
            if (phone[0].equals(uid)) {
                push |= !"1".equals(phone[2]);
                geo |= !"0".equals(phone[2]);
            }
        }
        phones.removeIf(phone -> phone[0].equals(uid));
        phones.add(new String[] {uid, name, push && geo ? "2" : geo ? "1" : "0"});
    }

    /** The account's push and geo phones (pgdl), for those accounts that have them. */
    String pushGeoPhones(String user) {
        StringBuilder xml = new StringBuilder();
        if (pushGeoPhones.containsKey(user)) {
            xml.append("<pgdl>");
            pushGeoPhones.get(user).forEach(phone -> xml.append("<pgd did=\"").append(esc(phone[0])).append("\" dn=\"").append(esc(phone[1]))
                    .append("\" dt=\"").append(phone[2]).append("\"/>"));
            xml.append("</pgdl>");
        }
        return xml.toString();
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
            // the system's address is where its first fence (Home, the one StartTrackingPhone gives) stands; the
            // notifications the new user may subscribe to, and devices to add
            Fence home = fences.values().stream().findFirst().orElse(null);
            xml.append("<nusd ipl=\"true\" ic=\"false\" sa=\"1 Main Street\" ssad=\"true\" minr=\"100\" defr=\"200\" maxr=\"1000\"")
                    .append(home == null ? "" : " gfla=\"" + home.latitude + "\" gflo=\"" + home.longitude + "\"")
                    .append('>').append(notificationSubscriptions()).append("</nusd>");
        }
        return xml.toString();
    }

    /** This device's push settings: subscribed; paused bits 2 (send the token) while the service has no token of it. */
    String pushSettings(String root, Map<String, String> form) {
        return "<" + root + " ts=\"0\" s=\"true\" nu=\"true\" stpn=\"true\" pnp=\"false\" npb=\""
                + (pushTokens.containsKey(form.get("SessionToken")) ? 0 : 2) + "\">" + notificationSubscriptions() + "</" + root + ">";
    }

    /** The screen (ACTIVITY_TO_LAUNCH) each customer page of an app link opens for this account. */
    static final Map<String, Integer> APP_LINK_PAGES = Map.of("EmberReports", 23, "ReferAFriend", 22);
    /** The push token of each device that gave one (UberUpdatePushDeviceToken), by the session that gave it. */
    final Map<String, String> pushTokens = new LinkedHashMap<>();

    /** The actions of this part that come before a session: a TV's code sign-in, the login of a login-as link and of a welcome letter's link, and the web pages that give them. */
    static final List<String> SIGN_IN_ACTIONS = List.of("CodeBasedLoginInfo", "VerifyCodeBasedLogin", "SeamlessLoginNew", "tv",
            "loginas", "LoginAsLogin", "welcomeletter", "LoginFromWelcomeLetter");
    /** A TV's sign-in codes (CodeBasedLoginInfo): when each expires, and the seamless login token it got once signed in. */
    final Map<String, Long> tvCodes = new HashMap<>();
    final Map<String, String> tvCodeTokens = new HashMap<>();
    /** The seamless login tokens given to signed-in TVs, by the account they log in to. */
    final Map<String, String> seamlessTokens = new HashMap<>();

    /** The camera that streams frames through the service (GetRawVideoFrame) rather than RTSP, as cameras without RTSP do. */
    static final int FRAME_CAMERA_ID = 54;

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
            case "welcomeletter": {
                // the dealer sends an account its welcome letter: a link with its login and a key, good for one login
                if (!account(form.get("Username"))) {
                    return "<welcomeletter s=\"false\" em=\"No such login.\"/>";
                }
                String key = UUID.randomUUID().toString();
                welcomeKeys.put(key, form.get("Username"));
                return "<welcomeletter s=\"true\" link=\"https://www.service.example/web/deep-redirect/WelcomeLetter/?login="
                        + form.get("Username") + "&amp;key=" + key + "\"/>";
            }
            case "LoginFromWelcomeLetter": {
                if (!welcomeKeys.remove(form.getOrDefault("ChangePasswordKey", ""), form.get("LoginName"))) {
                    return "<lfwlr lr=\"1\" s=\"false\" em=\"The login or password is incorrect.\"/>";
                }
                return loginOf(form.get("LoginName"), form, "lfwlr");
            }
            case "LoginAsLogin": {
                String user = loginAsTokens.remove(form.get("LoginAsLoginToken"));
                if (user == null) {
                    return "<lalr lr=\"1\" s=\"false\" em=\"The login or password is incorrect.\"/>";
                }
                return loginOf(user, form, "lalr");
            }
            case "SeamlessLoginNew": {
                String user = seamlessTokens.get(form.get("SeamlessLoginToken"));
                if (user == null) {
                    return "<slnr lr=\"1\" s=\"false\" em=\"The login or password is incorrect.\"/>";
                }
                // the login of that account, under the seamless login's root element
                return loginOf(user, Map.of(), "slnr");
            }
            case "GetRawVideoFrame": {
                // the camera that streams frames through the service (no RTSP): its next frame, after the XML
                boolean streams = form.getOrDefault("MacAddress", "").equalsIgnoreCase(mac(FRAME_CAMERA_ID));
                return "<grvfr ts=\"0\" s=\"" + streams + "\" crs=\"" + (streams ? 0 : 1) + "\"/>";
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
            case "UberSubscribeToPushNotifications":
                // this phone subscribes to push notifications with its token (new user setup's Turn on)
                if (form.containsKey("DevicePushToken")) {
                    pushTokens.put(form.get("SessionToken"), form.get("DevicePushToken"));
                    keepPhone(form, form.getOrDefault("ContactDescription", ""), Boolean.parseBoolean(form.get("TurnOn")), false);
                }
                return pushSettings("ustpnr", form);
            case "MigrateAppSettings": {
                // the end of new user setup (nothing asked) or a migration: the push settings and a geo device with a
                // new password move to this phone when asked for
                StringBuilder xml = new StringBuilder("<masr ts=\"0\" s=\"true\">");
                boolean push = Boolean.parseBoolean(form.get("MigratePushNotifications"));
                boolean geo = Boolean.parseBoolean(form.get("MigrateGeoDevice"));
                if (push) {
                    pushTokens.put(form.get("SessionToken"), form.get("DeviceToken"));
                    xml.append("<mpnr s=\"true\"/>");
                }
                if (geo) {
                    geoDevicePassword = UUID.randomUUID().toString();
                    xml.append("<mgdr s=\"true\" pw=\"").append(geoDevicePassword).append("\"/>");
                }
                // the account's phones: the old one removed if the user chose so, this one kept with what it now gets
                List<String[]> phones = pushGeoPhones.get(sessionUsers.getOrDefault(form.get("SessionToken"), ""));
                if (phones != null) {
                    settledPhones.add(form.get("MobileDeviceUid"));
                    if (Boolean.parseBoolean(form.get("RemoveOldSettings"))) {
                        phones.removeIf(phone -> phone[0].equals(form.get("TargetDeviceToken")));
                    }
                }
                keepPhone(form, form.getOrDefault("DeviceName", ""), push, geo);
                return xml.append("</masr>").toString();
            }
            case "IgnoreWaterLeakEvent": {
                // a leak push's Ignore: the water device's leak event is left as it is, and the history says so
                int id = Integer.parseInt(form.getOrDefault("DeviceId", "0"));
                Device water = waterSensors.containsKey(id) ? waterSensors.get(id) : waterValves.get(id);
                if (water == null) {
                    return "<iwler ts=\"0\" s=\"false\" em=\"No such water device\"/>";
                }
                event(258, "Leak at " + water.name + " ignored", water.id, water.name);
                return ok("iwler");
            }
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
