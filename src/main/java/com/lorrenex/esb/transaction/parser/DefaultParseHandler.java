/*
 * Event handler that turns a parsed document into numbered batches and item values in
 * FileParseBatchCacheService and FileParseItemCacheService, driven by the receive configurations.
 * startDocument must run first: it computes each configuration's full slash-separated path and
 * fills lists of batch paths, root paths, value-batch paths, suffix paths and field value paths.
 * startElement and endElement then keep the current path in pathBuffer and compare it with those
 * lists, opening and closing batches on a stack so nested batches know their parent, while
 * characters keeps the latest text of a value element. endDocument drops all working state, so an
 * instance handles one document.
 */
package com.lorrenex.esb.transaction.parser;

import com.lorrenex.esb.config.po.TIfElement;
import com.lorrenex.esb.config.po.TIfReceiveConfig;
import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.transaction.cache.FileParseBatchCacheService;
import com.lorrenex.esb.transaction.cache.FileParseItemCacheService;
import com.lorrenex.esb.transaction.configurator.IfConfigures;
import com.lorrenex.esb.transaction.service.ElementService;
import com.lorrenex.esb.util.DataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 默认解析处理器。
 * 
 */
public class DefaultParseHandler {
    /**
     * Prefix of the marker item key recorded when a suffix element is met;
     * AbsFileParser.pickReceiveConfig looks for the same prefix plus the suffix path.
     */
    public static final String APPROACH_SUFFIX_APPEND = "?/,<{([])}>///";

    /**
     * 节点名分割符。
     */
    private final String nameSeparator = getNameSeparator();
    
    /**
     * 属性组合符。
     */
    private final String attrMerger = getAttrMerger();
    
    /**
     * 是否解析节点属性。
     */
    private final boolean parseAttrEnabled = enableParseAttr();
    
    /**
     * 解析值子节点的深度（0表示不解析子节点）。
     */
    private final int valueParseDeep = getValueParseDeep();
    
    /**
     * 批次开始路径列表。
     */
    private List<String> approachPaths = new ArrayList<String>();

    /**
     * 根节点路径列表。
     */
    private List<String> rootPaths = new ArrayList<String>();

    /**
     * 值存储批次开始路径列表。
     */
    private List<String> valueApproachPaths = new ArrayList<String>();

    /**
     * 带后缀的路径列表。
     */
    private List<String> suffixPaths = new ArrayList<String>();
    
    /**
     * 值节点路径列表。
     */
    private List<String> valuePaths = new ArrayList<String>();
    
    /**
     * 是否第一个节点。
     */
    private boolean first = true;
    
    /**
     * 批次序号。
     */
    private int batchSeq = 1;
    
    /**
     * 批次顺序堆栈。
     */
    private Stack<Integer> batchStack = new Stack<Integer>();
    
    /**
     * 节点值。
     */
    private Object text;
    
    /**
     * 当前节点路径。
     */
    private StringBuffer pathBuffer = new StringBuffer();
    
    /**
     * 当前存储值节点名。
     */
    private String valueElementName;

    /**
     * 是否在值节点中。
     */
    private boolean inValueElement = false;

    /**
     * 存储值节点是否关闭。
     */
    private boolean elementClosed = false;

    /**
     * 当前存储值子节点开始后是否已有节点关闭（有则不再存储其节点值）。
     */
    private boolean valueWritten = false;

    /**
     * 存储值子节点深度。
     */
    private int depth = 0;
    
    /**
     * 当前存储值子节点路径。
     */
    private StringBuffer valuePathBuffer = new StringBuffer();

    public void startDocument() {
        StringBuffer buf = new StringBuffer();
        List<TIfReceiveConfig> receiveConfigList = IfConfigures
                .getReceiveAllConfigList();
        TIfReceiveConfig receiveConfig;
        String approach;
        String fullApproach;
        String valuePathPrefix;
        for (Iterator<TIfReceiveConfig> iterator = receiveConfigList
                .iterator(); iterator.hasNext();) {
            receiveConfig = iterator.next();
            // buf is reused across configurations and may still hold the previous path plus a
            // suffix, so it is emptied first.
            if (buf.length() > 0) {
                buf.delete(0, buf.length());
            }
            // The full path is built by walking parent links and inserting "/approach" at the
            // front each time, then dropping the leading slash; example: approaches Msg, Body,
            // Item from root down give "Msg/Body/Item", and a null approach becomes an empty
            // segment.
            for (TIfReceiveConfig parentReceiveConfig = receiveConfig; parentReceiveConfig != null; parentReceiveConfig = parentReceiveConfig
                    .getParent()) {
                approach = DataUtil.getStr(parentReceiveConfig
                        .getApproach(), "");
                buf.insert(0, new StringBuilder("/")
                        .append(approach).toString());
            }
            buf.delete(0, 1);
            fullApproach = buf.toString();
            // The path is stored on the configuration because AbsFileParser later groups
            // configurations and looks up batches by it.
            receiveConfig.setFullApproach(fullApproach);
            if (!approachPaths.contains(fullApproach)) {
                approachPaths.add(fullApproach);
            }
            // Only configurations without a parent give root paths; batches opened at those paths
            // get no parent batch number.
            if ((receiveConfig.getParent() == null && !rootPaths
                    .contains(fullApproach))) {
                rootPaths.add(fullApproach);
            }
            // A value-batch configuration stores its whole element as one value, so none of its
            // fields get value paths.
            if (Bools.YES.equals(receiveConfig.getIsValueApproach())) {
                if (!valueApproachPaths.contains(fullApproach)) {
                    valueApproachPaths.add(fullApproach);
                }
            } else {
                valuePathPrefix = fullApproach;
                // With a suffix, field paths sit under the suffix element, e.g.
                // "Msg/Body/Item/Ext/" instead of "Msg/Body/Item/", and the suffix path itself
                // becomes a marker path.
                if (!DataUtil.isEmpty(receiveConfig.getApproachSuffix())) {
                    valuePathPrefix = buf.append("/")
                            .append(receiveConfig.getApproachSuffix())
                            .toString();
                    receiveConfig.setFullApproachSuffix(valuePathPrefix);
                    if (!suffixPaths.contains(valuePathPrefix)) {
                        suffixPaths.add(valuePathPrefix);
                    }
                }
                valuePathPrefix = new StringBuilder(valuePathPrefix)
                        .append("/").toString();
                List<TIfElement> elementList = IfConfigures
                        .getElementList(receiveConfig.getTableId());
                TIfElement field;
                String valuePath;
                for (Iterator<TIfElement> iterator2 = elementList
                        .iterator(); iterator2.hasNext();) {
                    field = iterator2.next();
                    // Temporary, logic-key, foreign-key, alias and parent fields get no value
                    // path, so startElement never treats an element of that name as a value.
                    if (ElementService.isTempField(field)
                            || ElementService.isLogicKey(field)
                            || ElementService.isForeignKey(field)
                            || ElementService.isAliasField(field)
                            || ElementService.isParentField(field)) {
                        continue;
                    }
                    valuePath = new StringBuilder(valuePathPrefix)
                            .append(field.getElementName()).toString();
                    if (!valuePaths.contains(valuePath)) {
                        valuePaths.add(valuePath);
                    }
                }
            }
        }
    }

    public void startElement(String qName, Map<String, String> attributes) {
        // Text is reset on every start so a value element only keeps text given after its own
        // start.
        text = null;
        
        // 节点名可能带名字空间。
        int index = qName.lastIndexOf(nameSeparator);
        // Everything up to the last separator is dropped, e.g. "ns:Item" becomes "Item" with the
        // default ':'.
        if (index != -1) {
            qName = qName.substring(index + 1);
        }
        // Only the first element of the document is appended without a leading slash.
        if (!first) {
            pathBuffer.append("/");
        }
        first = false;
        pathBuffer.append(qName);
        String currentPath = pathBuffer.toString();
        // Branches are tested in this order and only the first hit acts, so a path in several
        // lists is handled by the earliest; an element matching nothing outside a value element is
        // only tracked in the path.
        if (suffixPaths.contains(currentPath)) {
            // A suffix element must lie inside an open batch; the marker item is stored in that
            // batch with an empty approach and empty value.
            int batchNo = batchStack.peek();
            FileParseItemCacheService.getInstance().add(
                    batchNo,
                    new StringBuilder(APPROACH_SUFFIX_APPEND).append(
                            currentPath).toString(), "",
                    "");
            addAttributes("", "", attributes);
        } else if (valueApproachPaths.contains(currentPath)) {
            startValueRoot(currentPath, qName, attributes);
        } else if (approachPaths.contains(currentPath)) {
            startBatch(currentPath, attributes);
        } else if (valuePaths.contains(currentPath)) {
            startValueElement(qName, attributes);
        } else if (inValueElement) {
            startValueChild(qName, attributes);
        }
    }

    /**
     * 获得一个新批次号。
     * 
     * @return 批次号
     */
    private int nextBatchNo() {
        // Pre-increments from the initial 1, so the first batch number handed out is 2 and numbers
        // rise by one per batch in document order.
        return ++batchSeq;
    }

    /**
     * 获得父批次号。
     * 
     * @param currentPath
     *            当前路径
     * @return 父批次号，如果最上层返回null
     */
    private Integer parentBatchNoOf(String currentPath) {
        // Gives the innermost open batch unless the stack is empty or the path is a root path,
        // where null marks a top-level batch.
        Integer parentBatchNo = null;
        if (!batchStack.isEmpty() && !rootPaths.contains(currentPath)) {
            parentBatchNo = batchStack.peek();
        }
        return parentBatchNo;
    }
    
    /**
     * 添加节点路径。
     * 
     * @param currentPath
     *            当前路径
     * @param attributes
     *            节点属性
     */
    @SuppressWarnings("unused")
    private void addPathItem(String currentPath, Map<String, String> attributes) {
        int batchNo = batchStack.peek();
        FileParseItemCacheService.getInstance().add(batchNo,
                new StringBuilder(APPROACH_SUFFIX_APPEND).append(currentPath)
                        .toString(), "", "");
        addAttributes("", "", attributes);
    }

    /**
     * 开始值节点根。
     * 
     * @param currentPath
     *            当前路径
     * @param qName
     *            节点名
     * @param attributes
     *            节点属性
     */
    private void startValueRoot(String currentPath, String qName,
            Map<String, String> attributes) {
        // Null attributes keep startBatch from storing them with an empty name, since
        // startValueElement stores them under the element name instead.
        startBatch(currentPath, null);
        startValueElement(qName, attributes);
        // Depth -1 makes startValueChild and endValueChild ignore every descendant, so a value
        // batch keeps only its own element's text.
        depth = -1;
    }

    /**
     * 开始一个新的批次。
     * 
     * @param currentPath
     *            当前路径（用于判定上级批次）
     * @param attributes
     *            节点属性
     */
    private void startBatch(String currentPath, Map<String, String> attributes) {
        Integer parentBatchNo = parentBatchNoOf(currentPath);
        int currentBatchNo = nextBatchNo();
        // Pushing before storing attributes makes addAttributes, which uses the stack top, file
        // them under the new batch.
        batchStack.push(currentBatchNo);
        FileParseBatchCacheService.getInstance().add(currentBatchNo,
                parentBatchNo, currentPath);
        addAttributes("", "", attributes);
    }

    /**
     * 开始值节点预处理。
     * 
     * @param qName
     *            节点名
     * @param attributes
     *            节点属性
     */
    private void startValueElement(String qName, Map<String, String> attributes) {
        // Resets the child path and closed flag so state from an earlier value element does not
        // carry into this one.
        inValueElement = true;
        valueElementName = qName;
        depth = 0;
        valuePathBuffer.delete(0,
                valuePathBuffer.length());
        elementClosed = false;
        addAttributes(valueElementName, "",
                attributes);
    }

    /**
     * 开始存储值子节点预处理。
     * 
     * @param qName
     *            子节点名
     * @param attributes
     *            子节点属性
     */
    private void startValueChild(String qName, Map<String, String> attributes) {
        // Clearing valueWritten marks that no element has closed since this child started, which
        // endValueChild uses to store only innermost text.
        valueWritten = false;
        if (depth < 0) {
            return;
        }
        // Depth still rises past valueParseDeep so that endValueChild, which always decrements,
        // stays balanced; deeper children are just not recorded.
        depth++;
        if (depth > valueParseDeep) {
            return;
        }
        // The child path is relative to the value element, e.g. "Info/City" for City inside Info
        // inside the value element.
        if (depth > 1) {
            valuePathBuffer.append("/");
        }
        valuePathBuffer.append(qName);
        addAttributes(valueElementName,
                valuePathBuffer.toString(), attributes);
    }

    /**
     * 添加属性。
     * 
     * @param name
     *            节点名
     * @param approach
     *            当前路径
     * @param attributes
     *            属性
     */
    private void addAttributes(String name, String approach,
            Map<String, String> attributes) {
        // Attributes are stored only when ENABLE_PARSE_ELEMENT_ATTR is "1"; they go to the
        // innermost open batch, so one must be open.
        if (!parseAttrEnabled) {
            return;
        }
        // 预判断。
        if (DataUtil.isEmpty(attributes)) {
            return;
        }
        int batchNo = batchStack.peek();
        String addName = name;
        String addApproach = approach;
        // With a child path the key goes on the approach ("Info/City%id" for attribute id),
        // otherwise on the name ("Addr%id" for a value element, "%id" for a batch or suffix
        // element, whose name is empty).
        for (Map.Entry<String, String> item : attributes.entrySet()) {
            if (!DataUtil.isEmpty(approach)) {
                addApproach = new StringBuilder(approach).append(attrMerger)
                        .append(item.getKey()).toString();
            } else {
                addName = new StringBuilder(name).append(attrMerger)
                        .append(item.getKey()).toString();
            }
            FileParseItemCacheService.getInstance().add(batchNo, addName,
                    addApproach, item.getValue());
        }
    }

    /**
     * Outside value elements text is ignored; inside, a later call replaces the earlier value
     * rather than appending to it.
     */
    public void characters(Object value) {
        if (inValueElement) {
            text = value;
        }
    }

    public void endElement(String qName) {
        // The path is read before it is shortened, so the branches see the closing element's own
        // path; suffix elements need no end handling.
        String currentPath = pathBuffer.toString();
        if (!suffixPaths.contains(currentPath)) {
            if (valueApproachPaths.contains(currentPath)) {
                finishBatch();
            } else if (approachPaths.contains(currentPath)) {
                popBatch();
            } else if (valuePaths.contains(currentPath)) {
                endValueElement();
            } else if (inValueElement) {
                endValueChild();
            }
        }
        // Drops the last segment; when no slash is left (p is -1 or 0) the path is emptied, as
        // after the root closes.
        int p = pathBuffer.lastIndexOf("/");
        if (p > 0) {
            pathBuffer.delete(p, pathBuffer.length());
        } else {
            pathBuffer.delete(0, pathBuffer.length());
        }

        // Set after the branches above, so an element's own end is not counted, but the end of an
        // enclosing element sees that something nested closed; hence a value element stores its
        // text only when it had no child elements.
        elementClosed = true;
        valueWritten = true;
    }

    /**
     * 空处理。
     */
    @SuppressWarnings("unused")
    private static void noop() {
    }

    /**
     * 完成一个新的批次（值口径）。
     */
    private void finishBatch() {
        // The value is stored before the pop so it lands in this element's batch rather than the
        // parent's.
        endValueElement();
        popBatch();
    }

    /**
     * 弹出当前批次。
     */
    private void popBatch() {
        // Guarded so an end without a matching open batch does not fail on an empty stack.
        if (!batchStack.isEmpty()) {
            batchStack.pop();
        }
    }

    /**
     * 完成值节点预处理。
     */
    private void endValueElement() {
        inValueElement = false;
        // elementClosed is true if any child closed since the value element started, so only a
        // leaf value element stores its text, under its name with an empty approach.
        if (!elementClosed) {
            int batchNo = batchStack.peek();
            FileParseItemCacheService.getInstance().add(batchNo,
                    valueElementName, "", text);
        }
    }

    /**
     * 完成存储值子节点预处理。
     */
    private void endValueChild() {
        // Depth -1 marks a value batch whose children are ignored.
        if (depth < 0) {
            return;
        }
        // Within the depth limit, text is stored only if no element closed since this child
        // started, i.e. the child is a leaf, and the last path segment is then dropped. Example
        // with depth 2: for <Addr><Info><City>X</City></Info></Addr>, City's end stores (Addr,
        // "Info/City", X), while Info's and Addr's ends store nothing.
        if (depth <= valueParseDeep) {
            if (!valueWritten) {
                int batchNo = batchStack.peek();
                FileParseItemCacheService.getInstance().add(batchNo,
                        valueElementName, valuePathBuffer.toString(), text);
            }
            int p = valuePathBuffer.lastIndexOf("/");
            if (p > 0) {
                valuePathBuffer
                        .delete(p, valuePathBuffer.length());
            } else {
                valuePathBuffer.delete(0,
                        valuePathBuffer.length());
            }
        }
        // Always decremented, matching the increment in startValueChild even past the depth limit.
        depth--;
    }

    /**
     * Nulls all working state, so the instance must receive no further events and a new handler is
     * needed for another document.
     */
    public void endDocument() {
        rootPaths = null;
        approachPaths = null;
        valueApproachPaths = null;
        suffixPaths = null;
        valuePaths = null;
        batchStack = null;
        text = null;
        pathBuffer = null;
        valuePathBuffer = null;
    }

    /**
     * 是否在存储值口径中。
     * 
     * @return true为是
     */
    public boolean isValueElementPath() {
        // Lets the caller tell whether events are currently inside a value element.
        return inValueElement;
    }

    /**
     * 装载全名称路径缓存。
     */
    @SuppressWarnings("unused")
    private void loadApproaches() {
        StringBuffer sb = new StringBuffer();
        List<TIfReceiveConfig> receiveConfigList = IfConfigures
                .getReceiveAllConfigList();
        for (TIfReceiveConfig receiveConfig : receiveConfigList) {
            if (sb.length() > 0) {
                sb.delete(0, sb.length());
            }
            TIfReceiveConfig parentReceiveConfig = receiveConfig;
            while (parentReceiveConfig != null) {
                String approach = DataUtil.getStr(parentReceiveConfig
                        .getApproach(), "");
                sb.insert(0, (new StringBuilder("/")
                        .append(approach).toString()));
                parentReceiveConfig = parentReceiveConfig
                        .getParent();
            }
            sb.delete(0, 1);
            String fullApproach = sb.toString();
            receiveConfig.setFullApproach(fullApproach);
            if (!approachPaths.contains(fullApproach)) {
                approachPaths.add(fullApproach);
            }
            if ((receiveConfig.getParent() == null && !rootPaths
                    .contains(fullApproach))) {
                rootPaths.add(fullApproach);
            }
            if (isValueApproach(receiveConfig)) {
                if (!valueApproachPaths.contains(fullApproach)) {
                    valueApproachPaths.add(fullApproach);
                }
            } else {
                if (!DataUtil.isEmpty(receiveConfig
                        .getApproachSuffix())) {
                    fullApproach = sb.append("/")
                            .append(receiveConfig.getApproachSuffix())
                            .toString();
                    receiveConfig.setFullApproachSuffix(fullApproach);
                    if (!suffixPaths.contains(fullApproach)) {
                        suffixPaths.add(fullApproach);
                    }
                }
                String valuePathPrefix = new StringBuilder(fullApproach)
                        .append("/").toString();
                List<TIfElement> elementList = IfConfigures
                        .getElementList(receiveConfig.getTableId());
                for (TIfElement field : elementList) {
                    if (ElementService.isTempField(field)
                            || ElementService.isLogicKey(field)
                            || ElementService.isForeignKey(field)
                            || ElementService.isAliasField(field)
                            || ElementService.isParentField(field)) {
                        continue;
                    }
                    String valuePath = new StringBuilder(
                            valuePathPrefix).append(field.getElementName())
                            .toString();
                    if (!valuePaths.contains(valuePath)) {
                        valuePaths.add(valuePath);
                    }
                }
            }
        }
    }

    /**
     * 是否为值存储口径。
     * 
     * @param receiveConfig
     *            业务口径
     * @return true是
     */
    private static boolean isValueApproach(
            TIfReceiveConfig receiveConfig) {
        return Bools.YES.equals(receiveConfig.getIsValueApproach());
    }
    
    /**
     * 获得节点名分割符。
     * 
     * @return 节点名分割符
     */
    protected static String getNameSeparator() {
        // Called once per handler by the field initialiser, with ':' as the fallback passed to
        // DataUtil.getStr.
        return DataUtil.getStr(IfConfigures.getQueryParam("ELEMENT_NAME_SEPARATOR"), ":");
    }

    /**
     * 获得属性组合符。
     * 
     * @return 属性组合符
     */
    protected static String getAttrMerger() {
        // '%' is the fallback merger placed between an element name or child path and an attribute
        // name.
        return DataUtil.getStr(IfConfigures.getQueryParam("ELEMENT_ATTR_MERGER"), "%");
    }

    /**
     * 是否解析节点属性。
     * 
     * @return true为是
     */
    protected static boolean enableParseAttr() {
        // Any value other than the exact string "1", including an unset parameter, leaves
        // attribute parsing off.
        return "1".equals(IfConfigures
                .getQueryParam("ENABLE_PARSE_ELEMENT_ATTR"));
    }

    /**
     * 获得解析值子节点的深度。
     * 
     * @return 深度（0表示不解析子节点）
     */
    protected static int getValueParseDeep() {
        // Fallback depth is 1: direct children of a value element are stored and deeper ones are
        // not; 0 stores no children.
        return DataUtil.getInt(IfConfigures
                .getQueryParam("PARSE_CHILD_VALUE_ELEMENT_DEEP"), 1);
    }
}
