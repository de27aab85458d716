// 이 프로젝트의 대체 서버: 도서관의 실제 좌석/도서 서버(여기서는 쓸 수 없음)를 대신한다.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 공지와 도움말: /noticeList.php, /noticeDetailView.php, /help.php (도움말 그림은 ImageApi).
 * data.txt: notice|번호|날짜(yyyyMMdd)|제목|본문 HTML,  help|구분|이름|그림 이름
 */
public class NoticeApi {

    static final class Notice {
        final String id;
        final String date;
        final String title;
        final String html;

        Notice(Data.Row r) {
            id = r.get(0);
            date = r.get(1);
            title = r.get(2);
            html = r.get(3);
            if (!date.matches("\\d{8}")) {
                throw new IllegalStateException("data.txt " + r.line + "번 줄(notice): 날짜는 yyyyMMdd");
            }
        }
    }

    private final List<Notice> notices = new ArrayList<>();
    private final List<Data.Row> help;

    public NoticeApi(LibraryServer s) {
        for (Data.Row r : s.data().rows("notice")) {
            notices.add(new Notice(r));
        }
        // 최근 공지가 위로
        notices.sort(Comparator.comparing((Notice n) -> n.date).reversed());
        help = s.data().rows("help");
        s.xml("noticeList.php", this::list);
        s.xml("noticeDetailView.php", this::detail);
        s.xml("help.php", this::help);
    }

    private Reply list(Request req) {
        Xml x = Xml.ok();
        for (Notice n : notices) {
            // 목록은 받은 값을 그대로 보여 주므로 읽기 쉬운 yyyy.MM.dd 로
            x.open("item")
                    .leaf("noticeId", n.id)
                    .leaf("title", n.title)
                    .leaf("contents", n.html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim())
                    .leaf("noticeDt", n.date.substring(0, 4) + "." + n.date.substring(4, 6) + "." + n.date.substring(6))
                    .close();
        }
        return x;
    }

    private Reply detail(Request req) {
        String id = req.need("noticeId");
        for (Notice n : notices) {
            if (n.id.equals(id)) {
                return Xml.ok().leaf("title", n.title).leaf("noticeDt", n.date).cdata("contents", n.html);
            }
        }
        throw Refusal.no("공지사항을 찾을 수 없습니다.");
    }

    private Reply help(Request req) {
        String gb = req.need("helpGB");
        Xml x = Xml.ok();
        for (Data.Row r : help) {
            if (r.get(0).equals(gb)) {
                x.open("item").leaf("imgUrl", ImageApi.url(req, r.get(2))).leaf("helpName", r.get(1)).close();
            }
        }
        return x;
    }
}
