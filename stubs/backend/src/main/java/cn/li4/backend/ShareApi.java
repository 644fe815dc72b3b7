/*
 * Part of the stand-in backend server (stubs/backend), not of the app: exporting and sharing a paper.
 * mkpdf turns the uploaded share image into a one-page PDF kept under /files/; a paper's
 * translation file (getwbwfile); the image articles that the share screens open (ImgArticleActivity).
 */
package cn.li4.backend;

import cn.li4.backend.StubServer.Call;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import static cn.li4.backend.Json.fail;
import static cn.li4.backend.Json.find;
import static cn.li4.backend.Json.obj;
import static cn.li4.backend.Json.ok;
import static cn.li4.backend.Json.str;

class ShareApi implements StubServer.Area {

    @Override
    public void register(StubServer.Routes routes) {
        routes.user("mkpdf", this::makePdf);
        routes.user("Tmlistxiaomingtest/getwbwfile", this::translationFile);
        routes.user("Imgs/getHuzhujiaoliuimg", c -> imageArticle(c, find(c.store.table("imgarticles"), "id", "huzhu")));
        routes.user("Activity/getActivityDetail", c -> imageArticle(c, find(c.store.table("imgarticles"), "id", c.param("id"))));
    }

    /** The uploaded image ("image") of a paper (pid) as a one-page PDF named after the user and the paper. */
    private Object makePdf(Call c) throws Exception {
        byte[] upload = c.files.get("image");
        BufferedImage image = upload == null ? null : ImageIO.read(new ByteArrayInputStream(upload));
        if (image == null) return fail("请选择图片");
        String name = "paper_" + str(c.user, "userid") + "_" + c.param("pid") + ".pdf";
        c.store.files.put(name, pdf(image));
        return ok(obj("url", c.fileUrl(name)));
    }

    /** A PDF whose single page, in points, is the image in pixels: an RGB image object, deflated. */
    static byte[] pdf(BufferedImage image) throws Exception {
        int w = image.getWidth(), h = image.getHeight();
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int rgb = image.getRGB(x, y);
                    out.write(rgb >> 16);
                    out.write(rgb >> 8);
                    out.write(rgb);
                }
            }
        }
        String content = "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q";
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im0 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
        };
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.size());
            write(pdf, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        offsets.add(pdf.size());
        write(pdf, "5 0 obj\n<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + pixels.size() + " >>\nstream\n");
        pixels.writeTo(pdf);
        write(pdf, "\nendstream\nendobj\n");
        int xref = pdf.size();
        StringBuilder table = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int offset : offsets) table.append(String.format("%010d 00000 n \n", offset));
        table.append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(pdf, table.toString());
        return pdf.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The paper's translation file; msg says when the paper (pzid) has none. */
    private Object translationFile(Call c) {
        JsonObject paper = find(c.store.table("papers"), "id", c.param("pzid"));
        if (paper == null || str(paper, "wbwfile").isEmpty()) return obj("success", 0, "msg", "该篇章暂无翻译文件");
        return obj("success", 1, "msg", "", "data", obj("furl", str(paper, "wbwfile")));
    }

    /** An image article: the picture (served under /files/), the button text and the link it opens. */
    private Object imageArticle(Call c, JsonObject article) throws Exception {
        if (article == null) return fail("内容不存在");
        String name = "imgarticle_" + str(article, "id") + ".png";
        if (!c.store.files.containsKey(name)) {
            BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 640; y++) for (int x = 0; x < 360; x++) image.setRGB(x, y, 0xE8F0FE);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            c.store.files.put(name, png.toByteArray());
        }
        String url = c.fileUrl(name);
        return ok(obj("imgpath", url, "contentImgUrl", url, "promotionName", str(article, "title"),
                "buttontxt", str(article, "buttontxt"), "url", str(article, "url"), "outUrl", str(article, "url")));
    }
}
