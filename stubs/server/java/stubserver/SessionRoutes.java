/*
 * Stand-in for the app's backend: SMS codes, login, the user's profile (with the uploaded
 * avatar kept and served), the start images and the update check.
 */
package stubserver;

import stubserver.Data.M;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class SessionRoutes {

    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Data d = s.data;

        // POST phone (11 digits): sends a 4-digit code (read back through /stub/sms).
        s.route("v1/Other/Verify/getVerify", r -> {
            if (!r.has("phone")) return Reply.err(1, "请输入手机号");
            if (!r.p("phone").matches("1\\d{10}")) return Reply.err(1, "手机号格式不正确");
            String code = String.format("%04d", RANDOM.nextInt(10000));
            d.sms.put(r.p("phone"), code);
            return Reply.ok("验证码已发送", null);
        });

        // POST phone, verify (+ device fields): a new phone becomes a new user with the gifts.
        s.route("v1/Other/Login/phone", r -> {
            String phone = r.p("phone"), code = d.sms.get(phone);
            if (phone.isEmpty() || code == null || !code.equals(r.p("verify"))) return Reply.err(1, "验证码错误");
            M u = d.userByPhone(phone);
            if (u == null) u = d.newUser(phone);
            u.put("token", Data.token());
            return Reply.ok("登录成功", d.userView(u));
        });

        s.route("v1/My/Api/getUserInfo", r -> Reply.ok(d.userView(r.user())));

        // GET sex, user_name, user_oftenaddress; or multipart with the avatar part "file".
        s.route("v1/My/Api/editUserInfo", r -> {
            M u = r.user();
            for (String k : new String[]{"sex", "user_name", "user_oftenaddress"}) if (r.p.containsKey(k)) u.put(k, r.p(k));
            StubServer.Part f = r.files.get("file");
            if (f != null && f.bytes.length > 0) {
                String path = "uploads/" + u.s("uid") + "_" + d.seq("upload") + (f.filename.endsWith(".png") ? ".png" : ".jpg");
                d.uploads.put(path, f.bytes);
                u.put("user_head", path);
            }
            return Reply.ok("修改成功", d.userView(u));
        });

        s.route("v1/Banner/Api/getAppFirstImg", r -> Reply.ok(d.seed.get("startImages")));

        s.route("apk/xcf_user_update.php", r -> Reply.ok(version(d)));
    }

    static Map<String, Object> version(Data d) {
        M v = (M) d.seed.get("version");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("versionCode", v.i("versionCode"));
        m.put("versionName", v.s("versionName"));
        m.put("url", v.s("url"));
        m.put("content", v.s("content"));
        return m;
    }

    /** /stub/version?code=N[&name=...]: sets the version the update check reports. */
    static Map<String, Object> setVersion(Req r) {
        M v = (M) r.d.seed.get("version");
        if (r.has("code")) v.put("versionCode", r.p("code"));
        if (r.has("name")) v.put("versionName", r.p("name"));
        return version(r.d);
    }
}
