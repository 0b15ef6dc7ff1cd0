// Stand-in for the app's backend, which can't be had here, at the ip_cms setting; state in memory.
// For the SMS gateway it prints the codes it sends. Run from the project root on the JDK alone.
import com.sun.net.httpserver.*;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.regex.*;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import static java.nio.charset.StandardCharsets.*;

public class EnterApplyServer {
    static final String AES_KEY = "cyrenia-10532029"; // the app's YYGYContants.AES_KEY
    static final List<String> FIELDS = List.of("userPhone", "userName", "shopName", "shopAddress", "streetAddress", "desc");
    static final Map<String, String> memberIds = new HashMap<>(), tokens = new HashMap<>(), smsCodes = new HashMap<>(), picCodes = new HashMap<>();
    static final Map<String, Integer> smsCounts = new HashMap<>();
    static final Map<String, Map<String, String>> applications = new HashMap<>();
    static final Map<String, byte[]> photos = new HashMap<>();
    static final Random random = new Random();
    static String base;

    public static void main(String[] args) throws IOException {
        Matcher ip = Pattern.compile("ip_cms\">(http://([^:<]+):(\\d+))").matcher(Files.readString(Path.of("src/main/res/values/strings.xml")));
        ip.find();
        base = ip.group(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(ip.group(2), Integer.parseInt(ip.group(3))), 0);
        server.createContext("/", EnterApplyServer::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
        String path = exchange.getRequestURI().getPath();
        Matcher soap = Pattern.compile("Body><\\w+:(\\w+) [^>]*><(\\w+)>(.*)</\\2>", Pattern.DOTALL).matcher(body);
        String text = null;
        byte[] answer = photos.get(path);
        if (soap.find()) {
            Map<String, String> params = new HashMap<>();
            Matcher pair = Pattern.compile("\"(\\w+)\":\"([^\"]*)\"").matcher(utf8(soap.group(3)).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
            while (pair.find()) {
                params.put(pair.group(1), pair.group(2));
            }
            System.out.println("call " + soap.group(1) + " " + params);
            text = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + soap.group(1) + "Response><return>"
                    + call(soap.group(1), params).replace("&", "&amp;").replace("<", "&lt;") + "</return></" + soap.group(1) + "Response></soap:Body></soap:Envelope>";
        } else if (path.equals("/v2.0/submitEnterApplyInfo")) {
            text = submit(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        } else if (path.startsWith("/agreement/")) {
            text = "<html><body><h1>" + path.substring(11) + " agreement</h1></body></html>";
        }
        answer = text == null ? answer : text.getBytes(UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
        if (answer != null) {
            exchange.getResponseBody().write(answer);
        }
        exchange.close();
    }

    static String call(String method, Map<String, String> params) throws IOException {
        String phone = params.get("phone");
        switch (method) {
            case "getEnterApplyInfo":
                Map<String, String> info = new HashMap<>(applications.getOrDefault(params.get("memberId"), Map.of()));
                info.put("platformAgreementUrl", base + "/agreement/platform");
                info.put("serverAgreementUrl", base + "/agreement/server");
                return json(info);
            case "checkPhoneState":
                return json(Map.of("success", "true", "needPicCode", needsPicCode(phone) ? "1" : "0"));
            case "getPicCode":
                picCodes.put(phone, digits(4));
                System.out.println("piccode " + phone + " " + picCodes.get(phone));
                return json(Map.of("success", "true", "img", Base64.getEncoder().encodeToString(draw(picCodes.get(phone)))));
            case "getSmsCode":
                String picCode = picCodes.remove(phone);
                if (needsPicCode(phone) && (picCode == null || !picCode.equals(params.get("picCode")))) {
                    return json(Map.of("success", "false", "msg", "图形验证码错误", "needPicCode", "1"));
                }
                smsCodes.put(phone, digits(6));
                smsCounts.merge(phone, 1, Integer::sum);
                System.out.println("sms " + phone + " " + smsCodes.get(phone));
                return json(Map.of("success", "true"));
            case "smsLogin":
                if (phone == null || !params.get("smsCode").equals(smsCodes.get(phone))) {
                    return refuse("验证码错误");
                }
                String memberId = memberIds.computeIfAbsent(phone, key -> String.valueOf(1001 + memberIds.size()));
                tokens.put(memberId, UUID.randomUUID().toString());
                System.out.println("login " + phone + " " + memberId + " " + tokens.get(memberId));
                return json(Map.of("success", "true", "memberId", memberId, "token", tokens.get(memberId)));
        }
        return "";
    }

    // After two SMS codes a phone needs a picture code before each further one.
    static boolean needsPicCode(String phone) {
        return smsCounts.getOrDefault(phone, 0) >= 2;
    }

    static String submit(String contentType, String body) {
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new TreeMap<>();
        for (String part : body.split(Pattern.quote("--" + contentType.substring(contentType.indexOf("boundary=") + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"(\\w+)[^\"]*\"(; filename)?").matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find()) {
                String value = part.substring(split + 4, part.length() - 2);
                if (name.group(2) != null) {
                    files.put(name.group(1), value.getBytes(ISO_8859_1));
                } else {
                    fields.put(name.group(1), utf8(value));
                }
            }
        }
        String memberId = fields.get("memberId");
        String token = tokens.get(memberId);
        String smsCode = smsCodes.get(fields.get("userPhone"));
        System.out.println("submit " + memberId + " " + files.keySet());
        if (token == null || !token.equals(fields.get("token"))) {
            return refuse("登录已失效, 请重新登录");
        }
        if (smsCode == null || !smsCode.equals(fields.get("smsCode"))) {
            return refuse("验证码错误");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(UTF_8), "AES"));
            Long.parseLong(new String(cipher.doFinal(Base64.getDecoder().decode(fields.get("checkFlag"))), UTF_8));
        } catch (Exception e) {
            return refuse("校验失败");
        }
        Map<String, String> application = applications.computeIfAbsent(memberId, key -> new HashMap<>());
        for (String field : FIELDS) {
            application.put(field, fields.get(field));
        }
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String path = "/photo/" + photos.size() + ".jpg";
            photos.put(path, file.getValue());
            application.put(file.getKey(), base + path);
        }
        return json(Map.of("success", "true"));
    }

    static String refuse(String msg) {
        return json(Map.of("success", "false", "msg", msg));
    }

    static String digits(int count) {
        return String.valueOf((long) Math.pow(10, count) + random.nextInt((int) Math.pow(10, count))).substring(1);
    }

    static byte[] draw(String code) throws IOException {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(random.nextInt(0x808080)));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        g.drawString(code, 10 + random.nextInt(30), 34);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String json(Map<String, String> values) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        values.forEach((key, value) -> json.add('"' + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"'));
        return json.toString();
    }

    static String utf8(String latin1) {
        return new String(latin1.getBytes(ISO_8859_1), UTF_8);
    }
}
