/*
 * Holds three switches for the custom keyboard: shuffled key order, showing digits and showing
 * capitals. The fields are public and also have bean getters and setters, and all of them default
 * to false.
 */
package cn.com.torlario.plugins.keyboard;

public class MyKeyBoardConfig {

    public boolean random;// 是否使用乱序键盘
    public boolean num;// 是否显示数字
    public boolean upperCase;// 是否显示大写字母

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }

    public boolean isNum() {
        return num;
    }

    public void setNum(boolean num) {

        this.num = num;
    }

    public boolean isUpperCase() {
        return upperCase;
    }

    public void setUpperCase(boolean upperCase) {
        this.upperCase = upperCase;
    }

    
}
