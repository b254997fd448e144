// Stand-in for the EastWood auto-inject library (not served): the interface each auto-registered initializer implements.
package com.eastwood.common.autoinject;

public interface IAutoBowArrow {
    void shoot();
}
