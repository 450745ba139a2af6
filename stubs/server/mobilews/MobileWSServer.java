/*
 * Stands in for the MobileWS web service (/CMS_WS/MobileWS.asmx), which can't be had here: a small
 * HTTP server on this machine, JDK alone, that answers every SOAP method the app calls by selecting
 * from a data file by the request's parameters. It serves the path whatever host the request names,
 * so the app reaches it through the JVM's proxy settings (-Dhttp.proxyHost / -Dhttp.proxyPort).
 *
 *     java stubs/server/mobilews/MobileWSServer.java [port] [data file]
 */
package mobilews;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

public class MobileWSServer {
    public static final String DEFAULT_DATA = "stubs/server/mobilews-data.xml";
    private static final String NS = "http://tempuri.org/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String[] LUCKY_GAMES = {"mSuper3", "mExtra5", "mTzoker", "mLotto", "mProto", "mProPo", "mProPoGoal"};

    private final Element data;
    private final HttpServer server;

    public MobileWSServer(int port, File dataFile) throws Exception {
        try (InputStream in = new java.io.FileInputStream(dataFile)) {
            data = parse(in).getDocumentElement();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/CMS_WS/MobileWS.asmx", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File dataFile = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
        MobileWSServer server = new MobileWSServer(port, dataFile);
        System.out.println("MobileWS stand-in listening on localhost:" + server.getPort() + " with " + dataFile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Element method = firstChild(firstChild(parse(exchange.getRequestBody()).getDocumentElement()));
            if (method == null || !NS.equals(method.getNamespaceURI())) {
                throw new IllegalArgumentException("No method in namespace " + NS);
            }
            Map<String, String> params = new HashMap<>();
            for (Element param : children(method, null)) {
                params.put(param.getLocalName(), param.getTextContent().trim());
            }
            body = answer(method.getLocalName(), params);
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The method's Response element: its Result, mErrorStr, then its other out parameters. */
    private String answer(String method, Map<String, String> params) {
        Response response = new Response(method);
        try {
            select(method, params, response);
        } catch (NotFound e) {
            response = new Response(method);
            response.error = e.getMessage();
        }
        return response.toXml();
    }

    private void select(String method, Map<String, String> p, Response r) throws NotFound {
        StringBuilder result = r.result;
        StringBuilder out = r.out;
        switch (method) {
            case "GetCoupons":
                for (Element coupon : coupons(p.get("mGame_type"))) {
                    item(result, "Coupon_Menu", coupon, "sport");
                }
                break;
            case "GetCouponDetails":
                for (Element game : children(coupon(p), "game")) {
                    item(result, "Coupon_Menu_Details", game);
                }
                break;
            case "GetCouponDetailsGame":
                item(result, "Coupon_Menu_Game_Details",
                        need(find(children(coupon(p), "game"), "mID", p.get("mGameID")), "Δεν βρέθηκε ο αγώνας ", p.get("mGameID")));
                break;
            case "GetCouponDetailsGreek":
                for (Element game : sorted(all("greek"), e -> number(e, "mCategory"))) {
                    item(result, "Coupon_Menu_Details_Greek", game);
                }
                break;
            case "GetLastKino":
            case "GetSpecificKino": {
                List<Element> draws = all("kino");
                Element draw = method.equals("GetLastKino")
                        ? (draws.isEmpty() ? null : sorted(draws, e -> -number(e, "mLottery")).get(0))
                        : find(draws, "mLottery", p.get("mLottery"));
                need(draw, "Δεν βρέθηκε η κλήρωση ", p.get("mLottery"));
                fields(out, draw, "numbers");
                out.append("<mNumbers>");
                for (String number : draw.getAttribute("numbers").trim().split("\\s+")) {
                    field(out, "int", number);
                }
                out.append("</mNumbers>");
                break;
            }
            case "GetLastNews":
                for (Element article : newestFirst(all("article"), "mDateTime")) {
                    if (!article.hasAttribute("report")) {
                        item(result, "NewsInfo", article);
                    }
                }
                break;
            case "GetArticle": {
                Element article = need(find(all("article"), "mID", p.get("mArticleID")), "Δεν βρέθηκε το άρθρο ", p.get("mArticleID"));
                field(out, "mArticleTitle", article.getAttribute("mTitle"));
                field(out, "mArticle", article.getTextContent().trim());
                field(out, "mSportType", article.getAttribute("mSportType"));
                field(out, "mPhoto", article.getAttribute("mPhoto"));
                field(out, "mViews", article.getAttribute("mViews"));
                field(out, "mUTimeStamp", article.getAttribute("mDateTime"));
                break;
            }
            case "GetAfieromataList":
                for (Element report : all("report")) {
                    item(result, "AfieromaInfo", report);
                }
                break;
            case "GetLastNewsSpecial": {
                String id = report(p.get("mCategory")).getAttribute("mID");
                for (Element article : newestFirst(all("article"), "mDateTime")) {
                    if (article.getAttribute("report").equals(id)) {
                        item(result, "NewsInfo", article, "report");
                    }
                }
                break;
            }
            case "GetAfieromaProgram": {
                List<Element> matches = new ArrayList<>();
                for (Element group : children(report(p.get("AfieromaID")), "group")) {
                    matches.addAll(children(group, "match"));
                }
                Comparator<Element> order = Comparator.comparing(e -> number((Element) e.getParentNode(), "mIdentify"));
                matches.sort(order.thenComparing(e -> dateKey(e.getAttribute("mDay")) + e.getAttribute("mTime")));
                for (Element match : matches) {
                    Element group = (Element) match.getParentNode();
                    result.append("<AfieromaProgram>");
                    field(result, "mOmilosID", group.getAttribute("mIdentify"));
                    field(result, "mDescription", group.getAttribute("mDescription"));
                    fields(result, match);
                    result.append("</AfieromaProgram>");
                }
                break;
            }
            case "GetAfieromaRatings":
                for (Element group : sorted(children(report(p.get("AfieromaID")), "group"), e -> number(e, "mIdentify"))) {
                    result.append("<AfieromaRatings>");
                    fields(result, group);
                    result.append("<mRatings>");
                    for (Element team : sorted(children(group, "team"), e -> number(e, "mOrder"))) {
                        item(result, "RatingsInfo", team);
                    }
                    result.append("</mRatings></AfieromaRatings>");
                }
                break;
            case "GetCountriesSoccer":
            case "GetCountriesBasket":
            case "GetCountriesHockey":
                for (Element country : matching(all("country"), "sport", method.substring("GetCountries".length()))) {
                    List<Element> championships = children(country, "championship");
                    result.append("<CountryInfo>");
                    fields(result, country, "sport");
                    field(result, "Total", String.valueOf(championships.size()));
                    result.append("<ChampionShips>");
                    for (Element championship : championships) {
                        result.append("<ChampionShipInfo>");
                        field(result, "CountryID", country.getAttribute("ID"));
                        fields(result, championship, "mYearID", "mYearName");
                        result.append("</ChampionShipInfo>");
                    }
                    result.append("</ChampionShips></CountryInfo>");
                }
                break;
            case "GetRatingsSoccer":
            case "GetRatingsBasket":
            case "GetRatingsHockey": {
                List<Element> countries = matching(all("country"), "sport", method.substring("GetRatings".length()));
                Element country = find(countries, "ID", p.get("mCountryID"));
                Element championship = need(country == null ? null : find(children(country, "championship"), "ChampionshipID", p.get("mChampionShipID")),
                        "Δεν βρέθηκε το πρωτάθλημα ", p.get("mChampionShipID"));
                for (Element team : sorted(children(championship, "standing"), e -> number(e, "Order"))) {
                    item(result, "RatingsInfo", team);
                }
                field(out, "mYearID", championship.getAttribute("mYearID"));
                field(out, "mYearName", championship.getAttribute("mYearName"));
                break;
            }
            case "GetTipsters":
                for (Element tip : newestFirst(all("tip"), "mUTimeStamp")) {
                    result.append("<TipstersInfo>");
                    fields(result, (Element) tip.getParentNode());
                    for (String name : new String[] {"mTipID", "mUTimeStamp", "mTipTitle", "mSportType"}) {
                        field(result, name, tip.getAttribute(name));
                    }
                    result.append("</TipstersInfo>");
                }
                break;
            case "GetTipstersBettingTipExtra": {
                Element tip = need(find(all("tip"), "mTipID", p.get("mTipID")), "Δεν βρέθηκε το tip ", p.get("mTipID"));
                for (Element pick : sorted(children(tip, "pick"), e -> dateKey(e.getAttribute("mMatchDate")))) {
                    result.append("<TipstersInfoExtra>");
                    fields(result, pick);
                    field(result, "mTipsterID", ((Element) tip.getParentNode()).getAttribute("mID"));
                    result.append("</TipstersInfoExtra>");
                }
                fields(out, tip, "mTipID");
                break;
            }
            case "GetTVProgram":
                for (Element show : sorted(all("tv"), e -> dateKey(e.getAttribute("mDate")) + e.getAttribute("mTime"))) {
                    item(result, "TVProgramInfo", show);
                }
                break;
            case "GetLastLuckyNumbers":
                for (String game : LUCKY_GAMES) {
                    out.append('<').append(game).append('>');
                    for (Element draw : newestFirst(matching(all("lucky"), "game", game), "mDateTime")) {
                        item(out, "LuckyInfo", draw, "game");
                    }
                    out.append("</").append(game).append('>');
                }
                break;
            default:
                predictions(method, r);
        }
    }

    //GetPredictions_<Sport>_<Source>: that source's predictions, as PredictionInfo<Source> items
    private void predictions(String method, Response r) {
        String source = method.startsWith("GetPredictions_") ? method.substring("GetPredictions_".length()) : "";
        Element predictions = find(all("predictions"), "source", source);
        if (predictions == null) {
            throw new IllegalArgumentException("Unknown method " + method);
        }
        String itemName = "PredictionInfo" + source.substring(source.indexOf('_') + 1);
        //The Paixtis screens read their list beside the Result
        boolean besideResult = source.endsWith("Paixtis");
        StringBuilder list = besideResult ? r.out : r.result;
        field(r.out, "mMainDate", predictions.getAttribute("mMainDate"));
        field(r.out, "mMainText", predictions.getAttribute("mMainText"));
        if (besideResult) {
            list.append('<').append(itemName).append('>');
        }
        for (Element prediction : children(predictions, "item")) {
            item(list, itemName, prediction);
        }
        if (besideResult) {
            list.append("</").append(itemName).append('>');
        }
    }

    private List<Element> coupons(String sport) throws NotFound {
        List<Element> coupons = matching(all("coupon"), "sport", sport);
        if (coupons.isEmpty()) {
            throw new NotFound("Δεν βρέθηκαν κουπόνια για " + sport);
        }
        return coupons;
    }

    private Element coupon(Map<String, String> p) throws NotFound {
        return need(find(coupons(p.get("mGame_type")), "mID", p.get("mCouponID")), "Δεν βρέθηκε το κουπόνι ", p.get("mCouponID"));
    }

    private Element report(String id) throws NotFound {
        return need(find(all("report"), "mID", id), "Δεν βρέθηκε το αφιέρωμα ", id);
    }

    private static Element need(Element element, String message, String id) throws NotFound {
        if (element == null) {
            throw new NotFound(message + id);
        }
        return element;
    }

    private List<Element> all(String tag) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = data.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> elements = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (tag == null || tag.equals(((Element) child).getTagName()))) {
                elements.add((Element) child);
            }
        }
        return elements;
    }

    private static Element firstChild(Element parent) {
        List<Element> elements = parent == null ? List.of() : children(parent, null);
        return elements.isEmpty() ? null : elements.get(0);
    }

    private static Element find(List<Element> elements, String attribute, String value) {
        List<Element> found = matching(elements, attribute, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Element> matching(List<Element> elements, String attribute, String value) {
        List<Element> found = new ArrayList<>();
        for (Element element : elements) {
            if (element.hasAttribute(attribute) && element.getAttribute(attribute).equals(value)) {
                found.add(element);
            }
        }
        return found;
    }

    private static <T extends Comparable<T>> List<Element> sorted(List<Element> elements, Function<Element, T> key) {
        List<Element> copy = new ArrayList<>(elements);
        copy.sort(Comparator.comparing(key));
        return copy;
    }

    private static List<Element> newestFirst(List<Element> elements, String dateAttribute) {
        List<Element> copy = sorted(elements, e -> dateKey(e.getAttribute(dateAttribute)));
        java.util.Collections.reverse(copy);
        return copy;
    }

    private static int number(Element element, String attribute) {
        return Integer.parseInt(element.getAttribute(attribute).trim());
    }

    //"17/12/2026 19:30" sorts as "20261217 19:30"
    private static String dateKey(String date) {
        return date.replaceFirst("^(\\d{2})/(\\d{2})/(\\d{4})", "$3$2$1");
    }

    //An element whose children are the item's attributes, less the data file's own keys
    private static void item(StringBuilder xml, String name, Element element, String... skip) {
        xml.append('<').append(name).append('>');
        fields(xml, element, skip);
        xml.append("</").append(name).append('>');
    }

    private static void fields(StringBuilder xml, Element element, String... skip) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (!Arrays.asList(skip).contains(attribute.getNodeName())) {
                field(xml, attribute.getNodeName(), attribute.getNodeValue());
            }
        }
    }

    private static void field(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in);
    }

    private static class Response {
        final String method;
        final StringBuilder result = new StringBuilder();
        final StringBuilder out = new StringBuilder();
        String error = "";

        Response(String method) {
            this.method = method;
        }

        String toXml() {
            return "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + result + "</" + method + "Result>"
                    + "<mErrorStr>" + escape(error) + "</mErrorStr>" + out + "</" + method + "Response>";
        }
    }

    //A parameter that names nothing in the data: the answer's mErrorStr
    private static class NotFound extends Exception {
        NotFound(String message) {
            super(message);
        }
    }
}
