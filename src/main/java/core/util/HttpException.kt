package core.util

import t6.x_2

open class HttpException : RuntimeException {

    constructor() : super()

    constructor(response: x_2<*>) : super("HTTP ${response.a.o} ${response.a.p}") {
       // the status code is read but not kept
       response.a.o
    }

}
