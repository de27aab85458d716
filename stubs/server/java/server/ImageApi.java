// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * 이미지(도움말, 사진): /mobile/MA/image.php?name=이름.
 * data.txt 옆 images/이름.png 가 있으면 그 파일, 없으면 이름에서 색을 정한 작은 PNG 를 만들어 준다.
 * 주소는 ImageApi.url(req, "help1") 로 만든다(요청의 Host 를 쓰므로 앱이 그대로 읽을 수 있다).
 */
public class ImageApi {

    private final Path dir;

    public ImageApi(LibraryServer s) {
        dir = s.dataDir().resolve("images");
        s.raw("image.php", this::image);
    }

    public static String url(Request req, String name) {
        return req.host() + "/mobile/MA/image.php?name=" + name;
    }

    private Reply image(Request req) {
        String name = req.need("name");
        if (!name.matches("[A-Za-z0-9_-]+")) {
            throw Refusal.bad("이미지 이름이 올바르지 않습니다.");
        }
        Path f = dir.resolve(name + ".png");
        try {
            if (Files.isRegularFile(f)) {
                return Reply.png(Files.readAllBytes(f));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        return Reply.png(png(120, 160, rgb));
    }

    /** 한 가지 색의 w×h PNG(RGB 8비트) */
    public static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, p = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                // 가장자리 4픽셀은 어둡게: 그림이 보였는지 눈으로도 알 수 있게
                boolean edge = x < 4 || y < 4 || x >= w - 4 || y >= h - 4;
                int c = edge ? (rgb >> 1) & 0x7f7f7f : rgb;
                raw[p++] = (byte) (c >> 16);
                raw[p++] = (byte) (c >> 8);
                raw[p++] = (byte) c;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
