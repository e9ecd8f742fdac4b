package cn.jiguang.core.report;

/**
 * Stand-in for JPush core's report item, which wake tasks list; nothing here reads its content.
 */
public class ReportItem {
}
