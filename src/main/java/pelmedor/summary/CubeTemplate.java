/*
 * Holds the configuration of one cube (name, size cap, key function, operator, filter and bytes
 * function) and builds a Cube from it on each getFileNode call. The setters must run before
 * getFileNode, since the Cube keeps the references it is given.
 */
package pelmedor.summary;

import pelmedor.lang.BooleanFunction;
import pelmedor.lang.BytesFunction;
import pelmedor.lang.KeyFunction;

public class CubeTemplate implements FileTemplate {
	private String selectorClass;
	private String name;
	private KeyFunction keyFunc;
	private SummaryFunction operator;
	private int maxSize;
	private int view;
	private BooleanFunction filter;
	private BytesFunction bytesFunc;
	
	public CubeTemplate(String name, int maxSize) {
		this.name = name;
		this.maxSize = maxSize;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFilter(BooleanFunction filter) {
		this.filter = filter;
	}
	
	public void setBytesFunction(BytesFunction bytesFunc) {
		this.bytesFunc = bytesFunc;
	}

	public BytesFunction getBytesFunction() {
		return bytesFunc;
	}
	
	public void setKeyFunction(KeyFunction keyFunc) {
		this.keyFunc = keyFunc;
	}
	
	public SummaryFunction getOperator() {
		return operator;
	}
	
	public void setOperator(SummaryFunction operator) {
		this.operator = operator;
	}

	public void setSelectorClass(String selectorClass) {
		this.selectorClass = selectorClass;
	}

	public String getSelectorClass() {
		return selectorClass;
	}
	
	/**
	 * Each call returns a new Cube, but cubes built from one template share the same operator,
	 * filter and key function objects.
	 */
	public FileNode getFileNode() {
		return new Cube(name, maxSize, operator, keyFunc, bytesFunc, filter);
	}
}
