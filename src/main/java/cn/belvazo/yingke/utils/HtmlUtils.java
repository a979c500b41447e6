/*
 * Converts HTML fragments to display text with regular expressions. filtration and filtration_img
 * first swap br tags for the _mytag_br_ marker and hand the text to delHTMLTag or delHTMLTag_img,
 * which drop script and style blocks, replace p tags with markers, strip every other tag and trim.
 * The callers then rebuild line breaks from the markers. filtration_img also returns the src of
 * each img tag in document order, matching the _mytag_img_ markers left in the text. filtHtml and
 * delHtmlTag instead produce whitespace-free text in which paragraph ends become br tags.
 */
package cn.belvazo.yingke.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {

    /**
     * Pairs a text result with a list of image addresses; because it is an inner class, creating
     * one needs an HtmlUtils instance.
     */
    public class HtmlInfo{
        public String result;
        public List<String> imgList = new ArrayList<String>();
    }


    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";
    private static final String REGEX_HTML_P = "</?[pP]\\b[^>]*>";
    private static final String REGEX_HTML_IMG = "</?[iI][mM][gG]\\b[^>]*>";
    /**
     * Lazily matches a whole script element, tags and content across lines, so its code text is
     * removed rather than just its tags.
     */
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";
    /**
     * Matches any single tag; it runs last in each stripper so that only markers and plain text
     * remain.
     */
    private static final String REGEX_HTML = "<[^>]+>";

    /**
     * Returns plain text in which paragraphs and br tags become newlines. Example:
     * <p>a</p><p>b</p> becomes _mytag_p_a_mytag_p__mytag_p_b_mytag_p_ after delHTMLTag and splits
     * into "", "a", "", "b". The blank pieces are skipped, so the result is a, newline, b. A null
     * argument throws NullPointerException at the first replaceAll.
     */
    public static String filtration(String htmlstr) {
        //将所有的<br/>换成自定义标志
        htmlstr = htmlstr.replaceAll("<br/>", "_mytag_br_");
        htmlstr = htmlstr.replaceAll("<br>", "_mytag_br_");

        String tempStr = delHTMLTag(htmlstr.replaceAll("<br/>", "_mytag_br_"));
        tempStr = tempStr.replaceAll("&nbsp;", " ");

        // 拆分p标签
        String[] p = tempStr.split("_mytag_p_");
        String str = "";
        // A single piece means there were no p tags, so the text is kept as is. Otherwise blank
        // pieces are dropped and each kept piece except the last gets a newline. A piece holding
        // only a br marker is kept without its own newline so that the br pass below still sees
        // it.
        if (p.length >1){
            for (int i = 0 ; i < p.length; i++){
                if (!p[i].trim().equals("") && !p[i].trim().equals("\n")){
                    if (p[i].trim().equals("_mytag_br_"))
                        str += "_mytag_br_";
                    else{
                        str += p[i];
                        if (i != p.length-1){
                            if (!p[i].equals(""))
                                str += "\n";
                        }
                    }
                }
            }
            tempStr = str;
        }

        // 拆分br标签
        String[] br = tempStr.split("_mytag_br_");
        str = "";
        // Same rebuild for br markers, joining non-blank segments with newlines;
        // a_mytag_br__mytag_br_b splits into a, "", b and gives a, newline, b, so consecutive br
        // tags collapse into one line break.
        if (br.length > 1){
            for (int i = 0 ; i < br.length; i++){
                if (!br[i].trim().equals("") && !br[i].trim().equals("\n")){
                    str += br[i];
                    if (i != br.length-1){
                        if (!br[i].equals(""))
                            str += "\n";
                    }
                }
            }
        }
        else
            str = tempStr;

        // Catches markers the split did not consume. For example a_mytag_br_ splits into the
        // single piece a, because split drops trailing empty strings, so the else branch keeps the
        // marker and it becomes a newline here.
        return str.replaceAll("_mytag_br_","\n");

    }

    /**
     * Unlike delHtmlTag, this keeps whitespace and turns both opening and closing p tags into
     * _mytag_p_ before all other tags are removed, so paragraph boundaries survive for filtration.
     */
    public static String delHTMLTag(String htmlStr){
        String htmlTemp = htmlStr;
        Pattern p_script= Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE);
        Matcher m_script=p_script.matcher(htmlTemp);
        htmlTemp=m_script.replaceAll("");

        Pattern p_style= Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
        Matcher m_style=p_style.matcher(htmlTemp);
        htmlTemp=m_style.replaceAll("");

        //找到p标签（开头和结尾），都换为自定义标志
        Pattern p_p = Pattern.compile(REGEX_HTML_P,Pattern.CASE_INSENSITIVE);
        Matcher m_p = p_p.matcher(htmlTemp);
        htmlTemp = m_p.replaceAll("_mytag_p_");

        // 定义HTML标签的正则表达式
        Pattern p_html = Pattern.compile(REGEX_HTML,Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlTemp);
        htmlTemp = m_html.replaceAll(""); // 过滤html标签

        return htmlTemp.trim(); // 返回文本字符串
    }

    //整合获得的数据
    public static HashMap<String, Object> filtration_img(String htmlstr) {
        //将所有的<br/>换成自定义标志
        htmlstr = htmlstr.replaceAll("<br/>", "_mytag_br_");
        htmlstr = htmlstr.replaceAll("<br>", "_mytag_br_");

        // The map holds result, a String, and imgList, a List<String>; only result is rewritten
        // here, with &nbsp; replaced by a space and br markers by newlines.
        HashMap<String, Object> map = delHTMLTag_img(htmlstr);
        String tempStr =  (String) map.get("result");
        tempStr = tempStr.replaceAll("&nbsp;", " ");
        tempStr = tempStr.replaceAll("_mytag_br_", "\n");
        map.put("result", tempStr);

        return map;
    }

    /**
     * Opening p tags become _p_text_align_ followed by left, center or right and an underscore,
     * and closing p tags become <br/>. Each img tag becomes _mytag_img_ while its address is
     * collected, and remaining tags are then removed.
     */
    public static HashMap<String, Object> delHTMLTag_img(String htmlStr){
        /**
         *包括
         *      1、字符串排版
         *      2、图片信息
         */
        HashMap<String, Object> map = new HashMap<String, Object>();

        String htmlTemp = htmlStr;
        Pattern p_script= Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE);
        Matcher m_script=p_script.matcher(htmlTemp);
        htmlTemp = m_script.replaceAll("");

        Pattern p_style= Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
        Matcher m_style=p_style.matcher(htmlTemp);
        htmlTemp = m_style.replaceAll("");

        //找到p标签，开头标签换为对齐方式标志，结尾标签换为<br/>
        String htmlSource = htmlTemp;
        Pattern p_p = Pattern.compile(REGEX_HTML_P,Pattern.CASE_INSENSITIVE);
        // The matcher scans the unchanged copy htmlSource while edits go to htmlTemp, so match
        // positions stay valid as replacements change the text length.
        Matcher m_p = p_p.matcher(htmlSource);
        try {
            while (m_p.find()){
                //直接取出这一个标签的内容换为自定义标志
                String str_replace = htmlSource.substring(m_p.start(), m_p.end());
                boolean isEnd = false;//是否为结束标签

                //考虑此<p>标签是否带有排版信息
                String temp = str_replace.replaceAll("\\s*", "");
                String alignType = "left";
                if (temp.indexOf("text-align") >= 0){
                    if (temp.indexOf("text-align:center") >= 0){
                        alignType = "center";
                    }
                    else if (temp.indexOf("text-align:left") >= 0){
                        alignType = "left";
                    }
                    else if (temp.indexOf("text-align:right") >= 0){
                        alignType = "right";
                    }
                }
                if (temp.startsWith("</")){
                    isEnd = true;
                }
                // replaceFirst with a quoted pattern treats the tag literally even if it contains
                // regex characters. Because earlier identical tags were already replaced, the
                // first remaining copy is the one just found.
                htmlTemp = isEnd?htmlTemp.replaceFirst(Pattern.quote(str_replace), "<br/>"):htmlTemp.replaceFirst(Pattern.quote(str_replace), "_p_text_align_" + alignType + "_");
            }
        } catch (Exception e) {
            // The fallback works on htmlSource, the matcher's input, so any alignment markers made
            // before the error are discarded and every p tag becomes _mytag_p_.
            htmlTemp = m_p.replaceAll("_mytag_p_");
            e.printStackTrace();
        }

        //找图片位置，采用按顺序的方法
        Pattern p_img = Pattern.compile(REGEX_HTML_IMG,Pattern.CASE_INSENSITIVE);
        Matcher m_img = p_img.matcher(htmlTemp);
        List<String> imgList = new ArrayList<String>();
        try {
            while (m_img.find()){
                //直接取出这一个标签的内容换为自定义标志
                String str_img = htmlTemp.substring(m_img.start(), m_img.end());
                // Only a double-quoted src is read, and the address runs to the next quote, so
                // <img src="a.png" /> adds a.png. A tag without one, including a closing </img>,
                // adds noData so that list positions still line up with the markers.
                if(str_img.indexOf("src=\"") > 0) {
                    String temp_addr = str_img.substring(str_img.indexOf("src=\"") + "src=\"".length(), str_img.length());
                    // If the address has no closing quote, indexOf returns -1 and substring
                    // throws, sending control to the catch below with the addresses found so far
                    // still in imgList.
                    imgList.add(temp_addr.substring(0, temp_addr.indexOf("\"")));
                }
                else{
                    imgList.add("noData");
                }
            }
            // replaceAll resets the matcher, so every img tag gets a marker regardless of the scan
            // above.
            htmlTemp = m_img.replaceAll("_mytag_img_");
        } catch (Exception e) {
            //图片地址解析失败时直接去掉图片标签
            htmlTemp = m_img.replaceAll("");
            e.printStackTrace();
        }

        // 定义HTML标签的正则表达式
        Pattern p_html = Pattern.compile(REGEX_HTML,Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlTemp);
        htmlTemp = m_html.replaceAll(""); // 过滤html标签


        map.put("result", htmlTemp.trim()); // 返回文本字符串
        map.put("imgList", imgList);

        return map;
    }

    /**
     * Returns text with all whitespace removed and a <br/> between paragraphs, or an empty string
     * for null or empty input. Example: <p>a b</p><p>c</p> loses its last </p> and becomes <p>a
     * b_mytag_p_<p>c, then a b_mytag_p_c, then ab_mytag_p_c after delHtmlTag, and finally
     * ab<br/>c.
     */
    public static String filtHtml(String html) {
        if (html != null && !html.isEmpty()) {
            //去掉末尾的</p>
            int lastIndexOfp = html.lastIndexOf("</p>");
            // Dropping the final </p> keeps a <br/> from trailing the last paragraph; a </p> at
            // index 0 is left alone because of the greater-than-zero test.
            if (lastIndexOfp > 0) {
                int delEndIndex = lastIndexOfp + "</p>".length();
                StringBuffer strBuf = new StringBuffer();
                strBuf.append(html);
                strBuf.delete(lastIndexOfp, delEndIndex);
                html = strBuf.toString();
            }
            //将</p>转为<br/>，去掉<p>和其余html标签

            html = html.replaceAll("</p>", "_mytag_p_");
            //过滤掉开头的<p>
            html = html.replaceAll("<p>", "");

            // The marker holds no whitespace or angle brackets, so it passes through delHtmlTag
            // unchanged and can be turned into <br/> afterwards.
            html = delHtmlTag(html);
            html = html.replaceAll("_mytag_p_", "<br/>");
        } else {
            html = "";
        }
        return html;
    }

    /**
     * Removes script and style blocks, then every tag, then every whitespace character, spaces
     * between words included, because the space pattern matches any whitespace run.
     */
    public static String delHtmlTag(String htmlStr) {
        //定义script的正则表达式
        String regEx_script="<script[^>]*?>[\\s\\S]*?<\\/script>";
        //定义style的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>";
        //定义HTML标签的正则表达式
        String regEx_html="<[^>]+>";
        //定义空格、回车、换行符、制表符
        String regEx_space="\\s*|\t|\r|\n";

        Pattern p_script=Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script=p_script.matcher(htmlStr);
        //过滤script标签
        htmlStr=m_script.replaceAll("");

        Pattern p_style=Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style=p_style.matcher(htmlStr);
        //过滤style标签
        htmlStr=m_style.replaceAll("");

        Pattern p_html=Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html=p_html.matcher(htmlStr);
        //过滤html标签
        htmlStr = m_html.replaceAll("");

        Pattern p_space=Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);
        Matcher m_space=p_space.matcher(htmlStr);
        //过滤空格回车标签
        htmlStr = m_space.replaceAll("");
        return htmlStr.trim(); //返回文本字符串
    }
}
