/*
 * Maps a bus command code to a Commands constant through one switch. The codes 0x55, 0x56, 0x58,
 * 0x59 and 0x5c each select one constant. Any other value, such as 0x57 or a negative number, gets
 * 无效指令.
 */
package com.example.wallapp.buspro;

public class SwitchType {
    public static com.example.wallapp.bean.Commands getCommand(int commandIndex){
        com.example.wallapp.bean.Commands commands;
        // Cases compare the whole int, so 0x155 does not match 0x55. All five codes are below
        // 0x80, so a byte widened with or without its sign still matches.
        switch (commandIndex){
            case 0x55:
                commands = com.example.wallapp.bean.Commands.场景控制;
                break;
            case 0x56:
                commands = com.example.wallapp.bean.Commands.序列开关;
                break;
            case 0x58:
                commands = com.example.wallapp.bean.Commands.通用开关;
                break;
            case 0x59:
                commands = com.example.wallapp.bean.Commands.调节控制;
                break;
            case 0x5c:
                commands = com.example.wallapp.bean.Commands.窗帘开关;
                break;
            default:
                commands = com.example.wallapp.bean.Commands.无效指令;
                break;
        }
        return commands;
    }
}
