/*
 * Writes a list of row maps into the first sheet of an .xls workbook through jxl. The workbook is
 * either built from scratch with one fresh sheet or copied from a template, keeping the template's
 * cell formats. process deletes any existing target, creates missing parent folders, and lays rows
 * downward from startRow and fields rightward from startCol in fieldIndexes order, optionally
 * after a 1-based serial column. It then writes fixedCells at absolute column/row positions.
 * Numeric values become Number cells, Boolean values boolean cells, and anything else text.
 */
package evvirel.commons.util;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.format.CellFormat;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 该类用于将结果集转化为Excel文件。
 * 使用jxl.jar处理
 */
public class ToExcelBean {
	/**
	 * Null when no template is used; process then builds a fresh workbook.
	 */
	private File modelFile = null;
	private File newFile = null;
	
	/**
	 * 创建新的exceI文档对象，路径为newFile的值
	 * @param newFile  新建的Excel文件路径
	 */
	public ToExcelBean(File newFile){ 
		// Rejecting null here makes a missing target fail at construction rather than inside
		// process.
		if(newFile == null) throw new NullPointerException();
		this.newFile = newFile;
	}
	
	/**
	 * 创建新的exceI文档对象，路径为newFile的值，并以modelFile值为模版
	 * @param modelFile  模版Excel文件路径
	 * @param newFile  新建的Excel文件路径
	 */
	public ToExcelBean(File modelFile, File newFile){ 
		if(modelFile == null || newFile == null) throw new NullPointerException();
		this.modelFile = modelFile;
		this.newFile = newFile;
    }
	
	/**
	 * 生成excel文件
	 * @param result 结果集封装为List<Map<String, Object>>;
	 * @param fieldIndexes 字段下标
	 * @param startRow 起始行
	 * @param startCol 起始列
	 * @param auto_index 是否自动添加序号
	 * @param fixedCells 固定的值，int[]{列，行},Object
	 * @throws Exception 
	 */
	public void process(List<Map<String, Object>> result, String[] fieldIndexes, int startRow, 
			int startCol, boolean auto_index, Map<int[], Object> fixedCells) throws  Exception{
		Workbook oldWork = null;
		WritableWorkbook newWork = null;
		try {
			// Any earlier output is removed so the workbook is written as a new file.
			if(newFile.exists()) newFile.delete();
			File parentDir = newFile.getParentFile();
			if(parentDir != null && !parentDir.exists()) parentDir.mkdirs();
			if(modelFile != null){
				// The template is opened only as a source to copy from, and stays open until the
				// finally block.
				oldWork = Workbook.getWorkbook(modelFile);
				newWork = Workbook.createWorkbook(newFile, oldWork);
			}else {
				newWork = Workbook.createWorkbook(newFile);
				// A newly created workbook has no sheets, so one is added at index 0 for
				// getSheet(0) below.
				newWork.createSheet("第1页", 0);
			}
			// Only the first sheet is filled. Any other template sheets are copied as they are.
			WritableSheet sheet_0 = newWork.getSheet(0);
			if(result != null){
				// dataStartRow advances with i: with startRow 2, the third item (i = 2) lands on
				// row 4.
				for (int i = 0,dataStartRow = startRow; i < result.size(); i++,dataStartRow++) {
					Map<String, Object> item = result.get(i);
					for (int j = 0; j < fieldIndexes.length; j++) {
						// With auto_index and startCol 1, the serial number goes in column 1,
						// field 0 in column 2 and field 1 in column 3.
						int fieldStartCol = startCol + j;
						if(auto_index){
							if(j == 0){
								// The existing cell's format is reused so template styling
								// survives. A default format is used where the cell has none.
								CellFormat cellStyle = sheet_0.getCell(fieldStartCol, dataStartRow).getCellFormat();
								if(cellStyle == null) cellStyle = new WritableCellFormat();
								// i + 1 makes the first data row's serial number 1.
								sheet_0.addCell(new Number(fieldStartCol, dataStartRow, i+1, cellStyle));
							}
							// 序号列占据首列，数据列整体右移一列
							fieldStartCol++;
						}
	                    // A missing key or a null value goes to the text branch below.
	                    Object val = item.get(fieldIndexes[j]);
	                    CellFormat cellStyle = sheet_0.getCell(fieldStartCol, dataStartRow).getCellFormat();
	                    if(cellStyle == null) cellStyle = new WritableCellFormat();
	                    if(val instanceof Byte){
	                    	sheet_0.addCell(new Number(fieldStartCol, dataStartRow, (Byte)val, cellStyle));
	                    }else if(val instanceof Short){
	                    	sheet_0.addCell(new Number(fieldStartCol, dataStartRow, (Short)val, cellStyle));
	                    }else if(val instanceof Integer){
	                    	sheet_0.addCell(new Number(fieldStartCol, dataStartRow, (Integer)val, cellStyle));
	                    }else if(val instanceof Long){
	                    	sheet_0.addCell(new Number(fieldStartCol, dataStartRow, (Long)val, cellStyle));
	                    }else if(val instanceof Float){
	                    	sheet_0.addCell(new Number(fieldStartCol, dataStartRow, (Float)val, cellStyle));
	                    }else if(val instanceof Double){
	                    	sheet_0.addCell(new Number(fieldStartCol, dataStartRow, (Double)val, cellStyle));
	                    }else if(val instanceof BigDecimal){
	                    	// BigDecimal is stored as a double, so digits beyond double precision
	                    	// are lost.
	                    	sheet_0.addCell(new Number(fieldStartCol, dataStartRow, ((BigDecimal)val).doubleValue(), cellStyle));
	                    }else if(val instanceof Boolean){
	                    	sheet_0.addCell(new jxl.write.Boolean(fieldStartCol, dataStartRow, (Boolean)val, cellStyle));
	                    }else {
	                    	sheet_0.addCell(new Label(fieldStartCol, dataStartRow, StringUtilities.toStringWhenNull(val, ""), cellStyle));
	                    }
					}
				}
			}
			if(fixedCells != null){
				// Index 0 of each key is the column and index 1 the row. These are written after
				// the data rows, so a fixed cell at a data position replaces it.
				for (int[] colRowIndex : fixedCells.keySet()) {
					Object val = fixedCells.get(colRowIndex);
					CellFormat cellStyle = sheet_0.getCell(colRowIndex[0], colRowIndex[1]).getCellFormat();
                    if(cellStyle == null) cellStyle = new WritableCellFormat();
                    if(val instanceof Byte){
                    	sheet_0.addCell(new Number(colRowIndex[0], colRowIndex[1], (Byte)val, cellStyle));
                    }else if(val instanceof Short){
                    	sheet_0.addCell(new Number(colRowIndex[0], colRowIndex[1], (Short)val, cellStyle));
                    }else if(val instanceof Integer){
                    	sheet_0.addCell(new Number(colRowIndex[0], colRowIndex[1], (Integer)val, cellStyle));
                    }else if(val instanceof Long){
                    	sheet_0.addCell(new Number(colRowIndex[0], colRowIndex[1], (Long)val, cellStyle));
                    }else if(val instanceof Float){
                    	sheet_0.addCell(new Number(colRowIndex[0], colRowIndex[1], (Float)val, cellStyle));
                    }else if(val instanceof Double){
                    	sheet_0.addCell(new Number(colRowIndex[0], colRowIndex[1], (Double)val, cellStyle));
                    }else if(val instanceof BigDecimal){
                    	sheet_0.addCell(new Number(colRowIndex[0], colRowIndex[1], ((BigDecimal)val).doubleValue(), cellStyle));
                    }else if(val instanceof Boolean){
                    	sheet_0.addCell(new jxl.write.Boolean(colRowIndex[0], colRowIndex[1], (Boolean)val, cellStyle));
                    }else {
                    	sheet_0.addCell(new Label(colRowIndex[0], colRowIndex[1], StringUtilities.toStringWhenNull(val, ""), cellStyle));
                    }
				}
			}
			// Nothing reaches disk until this write.
			newWork.write();
		} finally{
			// The nested finally closes the template even if closing the new workbook throws.
			try {
				if(newWork != null) newWork.close();
			} finally {
				if(oldWork != null) oldWork.close();
			}
		}
	}
}
