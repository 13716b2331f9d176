/*
 * Dictionary entry bean with plain code, name and dictName string properties; its GB2ISO and
 * ISO2GB overrides return this, like the base class.
 */
package com.pritelix.webframework.core.model;

public class DictBean extends BeanBase {
	private String code;
	private String name;
	private String dictName;
	
	public DictBean() {

	}
	public String getCode() {
			return code;
			}
	public String getName() {
			return name;
			}
	public void setCode(String string) {
			code = string;
			}
			
	public void setName(String string) {
			name = string;
			}
	
	/**
	 * Does no conversion, exactly like the inherited version.
	 */
	public BeanBase GB2ISO() {
		
		return this;
	}
	public BeanBase ISO2GB() {
		
		return this;
	}
	public String getDictName() {
		return dictName;
	}
	public void setDictName(String dictName) {
		this.dictName = dictName;
	}
}
