package com.gardetia.freetop.onex;

// Remote service of the Freetop 1X app: hands out the controller settings XML.
interface IFreetopService
{
    String GetControllerSettings();
}
