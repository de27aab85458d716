// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * JDK HttpServer 하나로 /mobile/MA/*.php, /mobile/PA/*.php, /test/*.asp 를 받는다.
 * 경로의 마지막 부분(예: "mLogin.php")으로 처리기를 고른다. 상태는 메모리에 있고 data.txt 에서 읽는다.
 * 요청은 한 스레드에서 차례로 처리되므로 영역 클래스의 상태에 잠금이 필요 없다.
 */
public class LibraryServer {

    /** 영역 클래스: 순서대로 만들어지고, 뒤의 영역은 area(앞 영역.class) 로 앞 영역을 쓸 수 있다. 새 영역은 한 줄 추가. */
    private static final List<Function<LibraryServer, Object>> AREAS = List.of(
            ImageApi::new,
            AccountApi::new,
            NoticeApi::new,
            PushApi::new,
            SeatApi::new,
            RoomStore::new,
            MySeatApi::new,
            GroupRoomApi::new,
            MemoApi::new,
            BookApi::new,
            LoanApi::new,
            IdCardApi::new
    );

    /** 응답 종류: XML(*.php), JSON(*.asp), HTML 페이지, 그 밖(이미지). 거절 응답의 모양을 정한다. */
    enum Kind { XML, JSON, HTML, RAW }

    /** 경로 처리기 */
    public interface Handler {
        Reply handle(Request req);
    }

    private static final class Route {
        final Kind kind;
        final Handler handler;

        Route(Kind kind, Handler handler) {
            this.kind = kind;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final Data data;
    private final Path dataDir;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();

    private LibraryServer(int port, Data data, Path dataDir) throws IOException {
        this.data = data;
        this.dataDir = dataDir;
        for (Function<LibraryServer, Object> f : AREAS) {
            Object area = f.apply(this);
            areas.put(area.getClass(), area);
        }
        if (!data.unread().isEmpty()) {
            System.err.println("data.txt: 읽는 영역이 없는 종류 " + data.unread());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newSingleThreadExecutor());
    }

    /** data.txt 를 읽어 서버를 띄운다. port 0 이면 빈 포트를 쓴다. */
    public static LibraryServer start(int port, Path dataFile) {
        try {
            LibraryServer s = new LibraryServer(port, Data.load(dataFile), dataFile.toAbsolutePath().getParent());
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("서버를 시작할 수 없습니다: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** 앱 설정에 쓸 주소, 예: http://127.0.0.1:54321 */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public Data data() {
        return data;
    }

    /** data.txt 가 있는 폴더(이미지 등 파일을 찾을 때) */
    public Path dataDir() {
        return dataDir;
    }

    /** 먼저 만들어진 영역 객체 */
    public <T> T area(Class<T> type) {
        Object area = areas.get(type);
        if (area == null) {
            throw new IllegalStateException("영역이 아직 없습니다: " + type.getName());
        }
        return type.cast(area);
    }

    /** XML 로 답하는 경로, 예: xml("mLogin.php", this::login) */
    public void xml(String name, Handler h) {
        route(name, Kind.XML, h);
    }

    /** JSON 으로 답하는 경로(*.asp). 거절은 {"success":false,"code":..,"message":..} */
    public void json(String name, Handler h) {
        route(name, Kind.JSON, h);
    }

    /** HTML 페이지 경로(WebView 가 읽음) */
    public void html(String name, Handler h) {
        route(name, Kind.HTML, h);
    }

    /** 이미지 등 그 밖의 응답 경로 */
    public void raw(String name, Handler h) {
        route(name, Kind.RAW, h);
    }

    private void route(String name, Kind kind, Handler h) {
        if (routes.put(name, new Route(kind, h)) != null) {
            throw new IllegalStateException("경로가 두 번 등록됨: " + name);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Route route = routes.get(name);
            if (route == null) {
                reply = Reply.status(404, Reply.html("<html><body>없는 주소입니다: " + Xml.esc(path) + "</body></html>"));
            } else {
                try {
                    reply = route.handler.handle(Request.of(ex));
                } catch (Refusal r) {
                    reply = refusal(route.kind, r);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = refusal(route.kind, new Refusal("9", "서버 처리 중 오류가 발생했습니다."));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.status(500, Xml.error("9", "서버 처리 중 오류가 발생했습니다."));
        }
        byte[] body = reply.body();
        ex.getResponseHeaders().set("Content-Type", reply.contentType());
        ex.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Reply refusal(Kind kind, Refusal r) {
        switch (kind) {
            case JSON:
                Map<String, Object> m = new java.util.LinkedHashMap<>();
                m.put("success", false);
                m.put("code", r.code);
                m.put("message", r.getMessage());
                return Reply.json(m);
            case HTML:
            case RAW:
                return Reply.status(400, Reply.html("<html><body><p>" + Xml.esc(r.getMessage()) + "</p></body></html>"));
            default:
                return Xml.error(r.code, r.getMessage());
        }
    }

    /** java server.LibraryServer 포트 [data.txt] */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.txt");
        LibraryServer s = start(port, file);
        System.out.println("대체 서버 실행 중: " + s.base() + "  (앱 설정: -Dapp.server=" + s.base() + ")");
    }
}
