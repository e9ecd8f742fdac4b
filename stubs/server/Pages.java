package server;

/**
 * Pieces the platform's web pages (H5) share: the page frame with its style, HTML escaping, and
 * the little script a page uses to talk to the app through JsBridge and to the server's JSON paths.
 */
final class Pages {

    /**
     * send(name, data) calls the app's handler (data: a string or an object sent as JSON);
     * on(name, fn) takes the app's call of the handler, its data parsed from JSON;
     * post(path, fields, fn) posts a form and hands fn the JSON reply; el(tag, text, parent)
     * adds an element with the text.
     */
    static final String SCRIPT = "window.bridgeHandlers=window.bridgeHandlers||{};var bridgeCalls=0;"
            + "function send(n,d){window.AndroidBridge.send(n,typeof d==='string'?d:JSON.stringify(d),'c'+(++bridgeCalls));}"
            + "function on(n,f){window.bridgeHandlers[n]=function(d){f(d?JSON.parse(d):{});return 'ok';};}"
            + "function post(p,fs,f){var x=new XMLHttpRequest(),b=[];for(var k in fs){b.push(encodeURIComponent(k)+'='+encodeURIComponent(fs[k]==null?'':fs[k]));}"
            + "x.open('POST',p);x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
            + "x.onload=function(){f(JSON.parse(x.responseText));};x.send(b.join('&'));}"
            + "function el(t,s,p){var e=document.createElement(t);if(s!=null){e.textContent=s;}if(p){p.appendChild(e);}return e;}\n";

    private static final String STYLE = "body{font-family:sans-serif;margin:0;padding:12px;color:#333;font-size:15px}"
            + "h3{margin:8px 0}h4{margin:6px 0;color:#555}p{line-height:1.6}.sub{color:#999;font-size:13px}"
            + "table{width:100%;border-collapse:collapse;margin:6px 0}td,th{border:1px solid #ddd;padding:6px;text-align:left}"
            + "button{background:#1e88e5;color:#fff;border:0;border-radius:4px;padding:8px 14px;margin:8px 8px 0 0;font-size:15px}"
            + ".row{border-bottom:1px solid #eee;padding:10px 0}img{max-width:30%;margin:4px}";

    private Pages() {
    }

    /** A whole page: the title, the body's HTML and, when not null, a script run after the body. */
    static String page(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title><style>" + STYLE + "</style></head><body>" + body
                + (script == null ? "" : "<script>" + SCRIPT + script + "</script>") + "</body></html>";
    }

    /** The text with HTML's special characters escaped. */
    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
