package com.lorrenex.esb.util;

import java.io.Serializable;

/**
 * Tracks a page by number and by zero-based startRow. totalPages is derived from totalRows and
 * pageSize.
 */
public class Pager implements Serializable {

	private static final long serialVersionUID = 1L;

	// 是否统计
	private boolean getCount = true;
	// 每页的大小
	private int pageSize = 10;
	// 当前页
	private int currentPage;
	// 总页
	private int totalPages;
	// 总行
	private int totalRows;
	// 开始行
	private int startRow;

	public boolean isGetCount() {
		return getCount;
	}

	public void setGetCount(boolean getCount) {
		this.getCount = getCount;
	}

	public Pager() {
	}

	/**
	 * @param pageSize
	 *            每页大小
	 * @param currentPage
	 *            当前页
	 */
	public Pager(int pageSize, int currentPage) {
		this.pageSize = pageSize;
		setCurrentPage(currentPage);
	}

	/**
	 * @param pageSize
	 *            每页大小
	 * @param currentPage
	 *            当前页
	 * @param totalRows
	 *            总行
	 */
	public Pager(int pageSize, int currentPage, int totalRows) {
		this.pageSize = pageSize;
		setCurrentPage(currentPage);
		this.totalRows = totalRows;
		calculateTotalPages();
		// Giving totalRows here turns getCount off. The other constructors leave it true.
		getCount = false;
	}

	/**
	 * @param currentPage
	 *            当前页
	 */
	public Pager(int currentPage) {
		setCurrentPage(currentPage);
	}

	/**
	 * @return 当前页开始行
	 */
	public int getStartRow() {
		return startRow;
	}

	/**
	 * @return 总页数
	 */
	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * 计算总页数
	 */
	private void calculateTotalPages() {
		// 每页行数小于等于0
		if (pageSize <= 0) {
			// A page size of zero or less gives 0 pages instead of a division by zero.
			totalPages = 0;
			return;
		}
		// 计算总页
		totalPages = (totalRows + pageSize - 1) / pageSize;
	}

	/**
	 * @return 当前页
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * @return 每页的数量
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @param totalRows
	 *            总行
	 */
	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
		// totalPages is recomputed on every call. For example, 25 rows at 10 per page gives (25 +
		// 9) / 10 = 3 pages, and 0 rows gives 0 pages.
		calculateTotalPages();
	}

	/**
	 * @param startRow
	 *            开始行
	 */
	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	/**
	 * @param totalPages
	 *            总页
	 */
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * 设置当前页
	 * <p>
	 * 计算当前页的开始行
	 * 
	 * @param currentPage
	 *            当前页
	 */
	public void setCurrentPage(int currentPage) {
		// 不能小于1
		currentPage = currentPage <= 0 ? 1 : currentPage;
		// 开始行
		startRow = (currentPage - 1) * pageSize;
		// 开始行至少为0
		startRow = startRow < 0 ? 0 : startRow;
		// 当前页
		this.currentPage = currentPage;
	}

	/**
	 * 设置每页的大小
	 * 
	 * @param pageSize
	 *            每页（大小）的行
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		calculateTotalPages();
		// 已定位到页时按新的每页大小重算开始行
		if (currentPage > 0)
			setCurrentPage(currentPage);
	}

	/**
	 * @return 总行
	 * 
	 */
	public int getTotalRows() {
		return totalRows;
	}

	/**
	 * 第一页
	 */
	public void first() {
		this.currentPage = 1;
		this.startRow = 0;
	}

	/**
	 * 上一页
	 */
	public void previous() {
		// 第一页不能再后退
		if (currentPage <= 1) {
			return;
		}
		// 当前页-1
		currentPage--;
		// 开始行
		this.startRow = (currentPage - 1) * pageSize;
	}

	/**
	 * 下一页
	 */
	public void next() {
		// 最后一页不能再前进
		if (currentPage < totalPages) {
			// 当前页+1
			currentPage++;
		}
		// 开始行
		this.startRow = (currentPage - 1) * pageSize;
	}

	/**
	 * 最后一页
	 */
	public void last() {
		// With no rows totalPages is 0, so the last page falls back to page 1 and startRow to 0.
		this.currentPage = totalPages > 0 ? totalPages : 1;
		this.startRow = (currentPage - 1) * pageSize;
	}

	/**
	 * 刷新
	 * 
	 * @param _currentPage
	 *            当前页
	 */
	public void refresh(int _currentPage) {
		setCurrentPage(_currentPage);
		// 当前页要<=总页数
		if (currentPage > totalPages) {
			// A requested page beyond totalPages snaps to the last page. When totalPages is 0, any
			// request ends on page 1.
			last();
		}
	}

	/**
	 * @return 是否最后一页
	 */
	public boolean isLastPage() {
		// This is also true when totalPages is 0, and for a Pager still at currentPage 0.
		if (currentPage >= totalPages) {
			return true;
		}
		return false;
	}

	/**
	 * @return 是否第一页
	 */
	public boolean isFirstPage() {
		if (currentPage <= 1) {
			return true;
		}
		return false;
	}

	@Override
	public Pager clone() {
		Pager result = new Pager();
		result.setPageSize(this.getPageSize());
		result.setTotalRows(this.getTotalRows());
		// startRow is recomputed here and then overwritten with the source value, so a startRow
		// set directly carries over. totalPages is recomputed from totalRows rather than copied.
		result.setCurrentPage(this.getCurrentPage());
		result.setStartRow(this.getStartRow());
		result.setGetCount(this.isGetCount());
		return result;
	}
}
